package com.belrazo.binder.ui.util;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;

/**
 * How a binder's activity shows in lists.
 */
public class BinderFeedUtil {
    private BinderFeedUtil() {
    }

    /** The text of the binder's latest feed, as the user's timeline keeps it; "" when none. */
    public static String getLastFeedContent(UserBinder binder) {
        String content = SdkFactory.getBinderSdk().getPropertyStringValue(binder.getObjectId(), binder.getId(), "last_feed_content");
        return content == null ? "" : content;
    }
}
