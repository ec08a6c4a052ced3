/*
 * Declares the asynchronous operations on one chat's settings, members and files to sign; each
 * reports its result or error through an ApiCallback.
 */
package com.belrazo.sdk.chat.model;

import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.User;
import java.util.List;
import java.util.Map;

public interface ChatDetail {
    void cleanup();
    void getChatEmailAddress(ApiCallback<String> callback);
    void updateChatTopic(String topic, ApiCallback<Void> callback);
    void getChatDescription(ApiCallback<String> callback);
    void updateChatDescription(String description, ApiCallback<Void> callback);
    void updateChatCover(String filePath, ApiCallback<Void> callback);
    void setTags(Map<String,String> tags, ApiCallback<Void> callback);
    /**
     * The copy arrives through the callback as a new Chat, under the name passed in.
     */
    void duplicateChat(String newName, ApiCallback<Chat> callback);
    void getMembers(ApiCallback<List<ChatMember>> apiCallback);
    /**
     * One of two inviteMembers overloads: this one names members by unique id within an org, while
     * the other takes User objects.
     */
    void inviteMembers(String orgId, List<String> uniqueIds, ApiCallback<Void> apiCallback);
    void removeMember(String uniqueId, String orgId, ApiCallback<Void> apiCallback);
    void updateUserAccessType(User user, Chat.MemberAccessType type, ApiCallback<Void> callback);
    void inviteMembers(List<User> users, ApiCallback<Void> callback);
    void declineSignFile(SignFile signFile, String reason, ApiCallback<Void> callback);
}
