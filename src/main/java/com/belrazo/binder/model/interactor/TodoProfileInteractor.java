/*
 * Declares the operations for one to-do. init takes the to-do and a listener for changes to it,
 * its attachments and its comments. Other methods change its values, assignee, flag and reminder,
 * attach or remove references, copy it to another binder, or delete it, and cleanup ends the
 * subscriptions.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;

import java.util.List;

/** One to-do of a binder: its values, attachments and comments. */
public interface TodoProfileInteractor extends Interactor {
    /**
     * In the implementation, attachment and comment lists hold only this to-do's items and are
     * never empty.
     */
    interface OnTodoProfileCallback {
        void onTodoUpdated();

        void onTodoDeleted();

        /**
         * Fired by the implementation after setReminderMe succeeds, not from a subscription.
         */
        void onTodoReminderUpdated();

        void onAttachmentsCreated(List<BinderReference> references);

        void onAttachmentsUpdated(List<BinderReference> references);

        void onAttachmentsDeleted(List<BinderReference> references);

        void onCommentsCreated(List<BinderComment> comments);

        void onCommentsUpdated(List<BinderComment> comments);

        void onCommentsDeleted(List<BinderComment> comments);

        void onActivitiesCreated(List<BinderFeed> feeds);

        void onActivitiesUpdated(List<BinderFeed> feeds);

        void onActivitiesDeleted(List<BinderFeed> feeds);
    }

    /**
     * In the implementation, a non-null listener starts the subscriptions right here; there is no
     * separate subscribe call.
     */
    void init(BinderTodo todo, OnTodoProfileCallback callback);

    /** Changes the values that aren't null (a due date below 0 stays as it is). */
    void update(String name, List<String> mentionedUserIds, String note, long dueDate, Interactor.Callback<Void> callback);

    void assignTo(UserObject assignee, Interactor.Callback<Void> callback);

    void markFlagged(boolean flagged, Interactor.Callback<Void> callback);

    /**
     * A null time is sent as 0.
     */
    void setReminderMe(Long time, Interactor.Callback<Void> callback);

    void createReferences(List<? extends EntityBase> files, Interactor.Callback<Void> callback);

    void deleteReference(BinderReference reference, Interactor.Callback<Void> callback);

    /**
     * Copies the to-do's own values into the target binder as a new to-do.
     */
    void copyTodo(UserBinder toBinder, Interactor.Callback<Void> callback);

    void deleteTodo(Interactor.Callback<Void> callback);

    void cleanup();
}
