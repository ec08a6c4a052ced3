/*
 * Keeps Chat snapshots in an insertion-ordered map keyed by binder id. The initial subscription
 * fills the map, and the interactor's create, update and delete callbacks keep it current.
 * Creating or starting a chat goes through the same interactor and stores the new snapshot before
 * the caller is answered. Interactor errors are turned into SDK codes and messages in a single
 * helper. cleanup drops the listener, cleans up the interactor and empties the map.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.chat.repo.ChatRepo;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's chats: the timeline without meets, subscribed while the repo lives. Each change
 * rebuilds the chat's snapshot and is passed on to the listener.
 */
public class ChatRepoImpl implements ChatRepo {
    /**
     * Each repo gets its own interactor from the factory, and cleanup cleans up that one.
     */
    private final UserBindersInteractor interactor = InteractorFactory.getInstance().makeUserBindersInteractor();
    /**
     * A LinkedHashMap keeps keys in first-insertion order, and putting an existing key again keeps
     * its place. getList therefore lists chats in the order they first appeared.
     */
    private final Map<String, Chat> chats = new LinkedHashMap<>();
    /**
     * Null until set. Every callback checks for null, so changes made before a listener is set
     * only update the map.
     */
    private OnRepoChangedListener<Chat> listener;

    public ChatRepoImpl() {
        interactor.setOnUserBinderCallback(new UserBindersInteractor.OnUserBinderCallback() {
            @Override
            public void onUserBindersCreated(List<UserBinder> binders) {
                // Created and updated events both go through put, so a create for a known id
                // replaces that snapshot, just as an update does.
                List<Chat> created = put(binders);
                if (listener != null && !created.isEmpty()) {
                    listener.onCreated(created);
                }
            }

            @Override
            public void onUserBindersUpdated(List<UserBinder> binders) {
                List<Chat> updated = put(binders);
                if (listener != null && !updated.isEmpty()) {
                    listener.onUpdated(updated);
                }
            }

            @Override
            public void onUserBindersDeleted(List<UserBinder> binders) {
                List<Chat> deleted = new ArrayList<>();
                for (UserBinder binder : binders) {
                    // If the id is unknown, a snapshot built from the binder stands in, so the
                    // listener gets one entry per deleted binder. Two binders with one unknown id
                    // still give two entries.
                    Chat chat = chats.remove(binder.getId());
                    deleted.add(chat != null ? chat : new ChatImpl(binder));
                }
                if (listener != null && !deleted.isEmpty()) {
                    listener.onDeleted(deleted);
                }
            }
        });
        // The initial load fills the map without calling the listener.
        interactor.subscribe(true, new Interactor.Callback<Collection<UserBinder>>() {
            @Override
            public void onCompleted(Collection<UserBinder> binders) {
                put(binders);
            }

            @Override
            public void onError(int errorCode, String message) {
                // After a subscription error the map is emptied, and getList returns an empty
                // list.
                chats.clear();
            }
        });
    }

    /**
     * Snapshots come back in input order. If an id appears twice in the input, the map keeps the
     * last snapshot but both go into the result.
     */
    private List<Chat> put(Collection<UserBinder> binders) {
        List<Chat> result = new ArrayList<>();
        for (UserBinder binder : binders) {
            Chat chat = new ChatImpl(binder);
            chats.put(binder.getId(), chat);
            result.add(chat);
        }
        return result;
    }

    @Override
    public List<Chat> getList() {
        // A copy, so changes to the returned list leave the map as it is.
        return new ArrayList<>(chats.values());
    }

    @Override
    public void setOnChangedListener(OnRepoChangedListener<Chat> listener) {
        this.listener = listener;
    }

    @Override
    public Chat getChatById(String chatId) {
        // Scans the values and compares each chat's id instead of looking up the key; it returns
        // null when no chat matches.
        for (Chat chat : chats.values()) {
            if (chat.getId().equals(chatId)) {
                return chat;
            }
        }
        return null;
    }

    /** The 1:1 chat with that user: the one there is, else a new conversation. */
    @Override
    public void startIndividualChat(String uniqueId, String orgId, final ApiCallback<Chat> callback) {
        // uniqueId must not be null, because equals is called on it. A null or empty orgId matches
        // a peer in any org. For example, uniqueId "u1" with orgId null returns the first 1:1 chat
        // whose peer is "u1".
        for (Chat chat : chats.values()) {
            ChatMember peer = chat.getIndividualPeerMember();
            if (chat.isIndividualChat() && peer != null && uniqueId.equals(peer.getUniqueId())
                    && (orgId == null || orgId.isEmpty() || orgId.equals(peer.getOrgId()))) {
                callback.onCompleted(chat);
                return;
            }
        }
        InviteesVO invitees = new InviteesVO();
        if (orgId == null || orgId.isEmpty()) {
            // Without an org the invitee is given by unique id alone; with one it is given as a
            // map from that org to the single id.
            invitees.setUniqueIds(Collections.singletonList(uniqueId));
        } else {
            Map<String, List<String>> byOrg = new HashMap<>();
            byOrg.put(orgId, Collections.singletonList(uniqueId));
            invitees.setOrgIds(byOrg);
        }
        // The new chat is stored by chatCallback, and only the caller hears of it; the repo
        // listener is not called from here.
        interactor.startConversation(invitees, true, chatCallback(callback));
    }

    @Override
    public void createGroupChat(String topic, ApiCallback<Chat> callback) {
        interactor.createBinder(topic, chatCallback(callback));
    }

    private Interactor.Callback<UserBinder> chatCallback(final ApiCallback<Chat> callback) {
        return new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder binder) {
                Chat chat = new ChatImpl(binder);
                // Storing before calling back lets the caller's code find the new chat with
                // getChatById right away.
                chats.put(binder.getId(), chat);
                callback.onCompleted(chat);
            }

            @Override
            public void onError(int errorCode, String message) {
                fail(callback, errorCode);
            }
        };
    }

    /**
     * The same mapping ChatClient uses: the SDK code is derived from the server code, the message
     * from the SDK code, and the server message is discarded.
     */
    private static void fail(ApiCallback<?> callback, int errorCode) {
        int code = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
        callback.onError(code, ErrorCodeUtils.convertToSDKErrorMessage(code));
    }

    @Override
    public void acceptChat(Chat chat, ApiCallback<Void> callback) {
        // The chat must be a ChatImpl, as this repo hands out; any other Chat implementation
        // throws ClassCastException. The same holds for deleteOrLeaveChat.
        interactor.acceptBinder(((ChatImpl) chat).getUserBinder(), voidCallback(callback));
    }

    @Override
    public void deleteOrLeaveChat(Chat chat, ApiCallback<Void> callback) {
        interactor.deleteBinder(((ChatImpl) chat).getUserBinder(), voidCallback(callback));
    }

    private static Interactor.Callback<Void> voidCallback(final ApiCallback<Void> callback) {
        return new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                // A Void result always reaches the caller as null.
                callback.onCompleted(null);
            }

            @Override
            public void onError(int errorCode, String message) {
                fail(callback, errorCode);
            }
        };
    }

    @Override
    public void cleanup() {
        // Clearing the listener comes first, so no change reaches it while the interactor is being
        // cleaned up.
        listener = null;
        interactor.cleanup();
        chats.clear();
    }
}
