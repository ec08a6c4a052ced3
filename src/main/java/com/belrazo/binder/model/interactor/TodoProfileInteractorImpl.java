package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.isdk.MxBinderSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A to-do is an item of its binder ("todos"); its attachments ("references") and comments
 * ("comments") are items that name it. Changes reach the callback given to init.
 */
public class TodoProfileInteractorImpl implements TodoProfileInteractor {
    private final MxBinderSdk sdk = SdkFactory.getBinderSdk();
    private final List<String> subscriptions = new ArrayList<>();
    /**
     * Set by init. getObjectId names the binder and getId the to-do item that every request
     * targets.
     */
    private BinderTodo todo;
    private OnTodoProfileCallback callback;

    @Override
    public void init(BinderTodo todo, OnTodoProfileCallback callback) {
        this.todo = todo;
        this.callback = callback;
        // Without a listener no subscription is made, and the interactor only sends requests.
        if (callback == null) {
            return;
        }
        final String binderId = todo.getObjectId();
        // Each updated or deleted to-do equal to the stored one fires its event. this.callback is
        // checked inside the handler because cleanup may have nulled it since init.
        subscriptions.add(ItemRequests.subscribe(BinderTodo.class, binderId, "todos", null, (created, updated, deleted) -> {
            for (BinderTodo t : updated) {
                if (t.equals(this.todo) && this.callback != null) {
                    this.callback.onTodoUpdated();
                }
            }
            for (BinderTodo t : deleted) {
                if (t.equals(this.todo) && this.callback != null) {
                    this.callback.onTodoDeleted();
                }
            }
        }));
        // References of the whole binder arrive. mine trims each batch to this to-do, and only
        // non-empty lists are forwarded.
        subscriptions.add(ItemRequests.subscribe(BinderReference.class, binderId, "references", null, (created, updated, deleted) -> {
            if (this.callback == null) {
                return;
            }
            List<BinderReference> c = mine(created);
            List<BinderReference> u = mine(updated);
            List<BinderReference> d = mine(deleted);
            if (!c.isEmpty()) {
                this.callback.onAttachmentsCreated(c);
            }
            if (!u.isEmpty()) {
                this.callback.onAttachmentsUpdated(u);
            }
            if (!d.isEmpty()) {
                this.callback.onAttachmentsDeleted(d);
            }
        }));
        // Same filtering as for references, applied to the binder's comments.
        subscriptions.add(ItemRequests.subscribe(BinderComment.class, binderId, "comments", null, (created, updated, deleted) -> {
            if (this.callback == null) {
                return;
            }
            List<BinderComment> c = mine(created);
            List<BinderComment> u = mine(updated);
            List<BinderComment> d = mine(deleted);
            if (!c.isEmpty()) {
                this.callback.onCommentsCreated(c);
            }
            if (!u.isEmpty()) {
                this.callback.onCommentsUpdated(u);
            }
            if (!d.isEmpty()) {
                this.callback.onCommentsDeleted(d);
            }
        }));
    }

    /** The items that belong to this to-do. */
    private <T extends EntityBase> List<T> mine(List<T> items) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (todo.getId().equals(sdk.getPropertyStringValue(item.getObjectId(), item.getId(), "todo"))) {
                result.add(item);
            }
        }
        return result;
    }

    private void change(Map<String, Object> data, Interactor.Callback<Void> result) {
        // Every to-do write goes to the stored to-do, identified by binder id and item id.
        ItemRequests.send("UPDATE_ITEM", todo.getObjectId(), todo.getId(), data, ItemRequests.done(result));
    }

    @Override
    public void update(String name, List<String> mentionedUserIds, String note, long dueDate, Interactor.Callback<Void> result) {
        Map<String, Object> data = ItemRequests.data();
        if (name != null) {
            data.put("name", name);
        }
        if (mentionedUserIds != null) {
            data.put("mentioned_user_ids", mentionedUserIds);
        }
        if (note != null) {
            data.put("note", note);
        }
        // Zero counts as a value and is written; only negatives are left out.
        if (dueDate >= 0) {
            data.put("due_date", dueDate);
        }
        change(data, result);
    }

    @Override
    public void assignTo(UserObject assignee, Interactor.Callback<Void> result) {
        // A null assignee is sent as an empty assignee.
        change(ItemRequests.data("assignee", assignee == null ? "" : assignee.getUserId()), result);
    }

    @Override
    public void markFlagged(boolean flagged, Interactor.Callback<Void> result) {
        change(ItemRequests.data("is_marked", flagged), result);
    }

    @Override
    public void setReminderMe(Long time, final Interactor.Callback<Void> result) {
        // On success the listener, if still set, hears onTodoReminderUpdated before the caller's
        // result completes. Errors go only to the caller.
        change(ItemRequests.data("reminder_time", time == null ? 0L : time), new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void v) {
                if (callback != null) {
                    callback.onTodoReminderUpdated();
                }
                if (result != null) {
                    result.onCompleted(null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (result != null) {
                    result.onError(errorCode, message);
                }
            }
        });
    }

    @Override
    public void createReferences(List<? extends EntityBase> files, Interactor.Callback<Void> result) {
        // Each file gets its own CREATE_ITEM that links it to this to-do by its id under "target".
        // An empty list completes at once.
        for (EntityBase file : files) {
            final boolean[] failed = {false};
            ItemRequests.send("CREATE_ITEM", todo.getObjectId(), null,
                    ItemRequests.data("kind", "references", "todo", todo.getId(), "target", file.getId()),
                    ItemRequests.done(new Interactor.Callback<Void>() {
                        @Override
                        public void onCompleted(Void v) {
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            failed[0] = true;
                            if (result != null) {
                                result.onError(errorCode, message);
                            }
                        }
                    }));
            // This sees only an error already reported by the time send returns, which ends the
            // loop without completing. Otherwise every file is sent, and the result completes once
            // the loop ends.
            if (failed[0]) {
                return;
            }
        }
        if (result != null) {
            result.onCompleted(null);
        }
    }

    @Override
    public void deleteReference(BinderReference reference, Interactor.Callback<Void> result) {
        // The reference's own object id and item id are used, not the to-do's.
        ItemRequests.send("DELETE_ITEM", reference.getObjectId(), reference.getId(), ItemRequests.data(),
                ItemRequests.done(result));
    }

    /** A copy of the to-do's values in the other binder. */
    @Override
    public void copyTodo(UserBinder toBinder, Interactor.Callback<Void> result) {
        // Six values are read as strings and copied under the same keys into a CREATE_ITEM for the
        // target binder. Attachments, comments and the reminder are not copied.
        Map<String, Object> data = ItemRequests.data("kind", "todos");
        for (String key : new String[]{"name", "note", "due_date", "is_marked", "is_completed", "assignee"}) {
            data.put(key, sdk.getPropertyStringValue(todo.getObjectId(), todo.getId(), key));
        }
        ItemRequests.send("CREATE_ITEM", toBinder.getBinderId(), null, data, ItemRequests.done(result));
    }

    @Override
    public void deleteTodo(Interactor.Callback<Void> result) {
        // Removes the to-do item itself; the subscriptions stay until cleanup.
        ItemRequests.send("DELETE_ITEM", todo.getObjectId(), todo.getId(), ItemRequests.data(), ItemRequests.done(result));
    }

    @Override
    public void cleanup() {
        // Unregisters each stored listener id and clears the list. Nulling callback makes handlers
        // that still fire skip the listener.
        for (String id : subscriptions) {
            sdk.unregisterSubscribeListener(id);
        }
        subscriptions.clear();
        callback = null;
    }
}
