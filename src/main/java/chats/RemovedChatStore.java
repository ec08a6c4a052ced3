/*
 * Remembers the group chats that the user asked to delete or leave, by chat id, while the removal
 * is on its way to the server.
 */
package chats;

import com.belrazo.sdk.chat.model.Chat;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RemovedChatStore {
    private final Set<String> chatIds = ConcurrentHashMap.newKeySet();

    public void add(Chat chat) {
        chatIds.add(chat.getId());
    }
}
