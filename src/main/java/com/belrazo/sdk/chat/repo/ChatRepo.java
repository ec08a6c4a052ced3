/*
 * Extends BaseRepo with a lookup and chat actions. Only getChatById returns directly, while
 * starting, creating, accepting and deleting or leaving a chat answer through an ApiCallback.
 */
package com.belrazo.sdk.chat.repo;

import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.BaseRepo;

/** The user's chats, kept up to date. */
public interface ChatRepo extends BaseRepo<Chat> {
    Chat getChatById(String chatId);

    void startIndividualChat(String uniqueId, String orgId, ApiCallback<Chat> callback);

    void createGroupChat(String topic, ApiCallback<Chat> callback);

    void acceptChat(Chat chat, ApiCallback<Void> callback);

    void deleteOrLeaveChat(Chat chat, ApiCallback<Void> callback);
}
