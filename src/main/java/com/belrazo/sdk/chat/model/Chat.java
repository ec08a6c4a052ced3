/*
 * Declares the public, Parcelable view of a chat. It has getters for counts, timestamps, the last
 * message and membership, and asynchronous actions that report success or an error through an
 * ApiCallback. Being Parcelable, a chat can be passed between Android components.
 */
package com.belrazo.sdk.chat.model;

import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.User;
import java.util.Map;

public interface Chat extends android.os.Parcelable {
    /** A member's role in a chat. */
    enum MemberAccessType {
        /**
         * ChatMember.getAccessType reports one of these values, and
         * ChatDetail.updateUserAccessType takes one.
         */
        NONE, VIEWER, EDITOR, OWNER
    }

    ChatMember getIndividualPeerMember();
    String getId();
    String getTopic();
    long getLastFeedTimeStamp();
    int getUnreadFeedCount();
    String getLastFeedContent();
    User getLastFeedMember();
    Category getCategory();
    int getOpenTodosCount();
    int getAssignToMeTodosCount();
    boolean isIndividualChat();
    boolean isFavorite();
    ChatDetail getChatDetail();
    boolean isAccepted();
    boolean isMute();
    User getOwner();
    long getCreatedTime();
    long getSignFilesCount();
    long getMyTurnSignFilesCount();
    void fetchCover(ApiCallback<String> apiCallback);
    Map<String, String> getTags();
    /**
     * These actions return nothing directly; on success the callback gets a Void result, otherwise
     * an error code and message.
     */
    void setMute(boolean mute, ApiCallback<Void> apiCallback);
    void markAsRead(ApiCallback<Void> apiCallback);
    void markAsFavorite(boolean isFavorite, ApiCallback<Void> apiCallback);
    void moveToCategory(Category category, ApiCallback<Void> apiCallback);
    int getTotalTodosCount();
}
