/*
 * Declares a mentions screen: a fragment to show, a listener for opening a mentioned feed, one for
 * history beyond permission, and cleanup.
 */
package com.belrazo.sdk.chat.controller;

import androidx.fragment.app.Fragment;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;

public interface MentionsController {
    void cleanup();
    void setOpenFeedActionListener(ActionListener<FeedData> listener);
    void setOnMessageHistoryBeyondPermissionEventListener(EventListener<Long> eventListener);
    Fragment createMentionsFragment();
}
