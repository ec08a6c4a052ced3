package com.belrazo.binder.ui.util;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;

/** How a binder's messages are shown. */
public final class BinderFeedUtil {
    private BinderFeedUtil() {
    }

    /** The text of the binder's last message, or "" when it has none. */
    public static String getLastFeedContent(UserBinder binder) {
        return SdkFactory.getBinderSdk().getPropertyStringValue(binder.getBinderId(), "", "last_feed_content");
    }
}
