/*
 * Told of the chats that the collaboration chat repository created, deleted or updated;
 * BelrazoHelper relays each repo change to every registered ChatListener.
 */
package app.chat.settings;

import java.util.List;

public interface ChatListener<T> {
    void onCreated(List<T> list);

    void onDeleted(List<T> list);

    void onUpdated(List<T> list);
}
