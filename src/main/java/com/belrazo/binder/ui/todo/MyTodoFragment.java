/*
 * Builds a list of the user's open to-dos across all their chats. It fetches the user's binders
 * and starts one to-do request per binder. It keeps each to-do that is not completed and is either
 * unassigned or assigned to the current user, and shows the collected list once every request has
 * answered.
 */
package com.belrazo.binder.ui.todo;

import android.os.Bundle;
import android.view.View;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.common.ItemListFragment;
import com.belrazo.sdk.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The user's (the "entity" argument's) open to-dos in their chats: those assigned to them or to
 * nobody; a row opens the to-do's editor.
 */
public class MyTodoFragment extends ItemListFragment {
    @Override
    protected String getTitle() {
        return ApplicationDelegate.getString(R.string.My_To_Dos);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user id is read once, when the view is created, and compared with each assignee's
        // user id.
        final String me = currentUser().getObjectId();
        new UserBindersInteractorImpl().retrieveBinders(true, new Interactor.Callback<Collection<UserBinder>>() {
            @Override
            public void onCompleted(Collection<UserBinder> binders) {
                final List<BinderTodo> mine = new ArrayList<>();
                // A one-element array holds the count of unanswered requests, because the inner
                // callbacks can capture only effectively final variables; it starts at the binder
                // count.
                final int[] pending = {binders.size()};
                for (UserBinder binder : binders) {
                    BinderObject chat = new BinderObject();
                    chat.setObjectId(binder.getBinderId());
                    // Each binder gets its own interactor, initialised with a chat object that
                    // carries only the binder id.
                    BinderTodoListInteractorImpl todos = new BinderTodoListInteractorImpl();
                    todos.init(chat, null);
                    todos.retrieveTodos(new Interactor.Callback<List<BinderTodo>>() {
                        @Override
                        public void onCompleted(List<BinderTodo> list) {
                            for (BinderTodo todo : list) {
                                UserObject assignee = todo.getAssignee();
                                if (!todo.isCompleted() && (assignee == null || me.equals(assignee.getUserId()))) {
                                    mine.add(todo);
                                }
                            }
                            // Success reuses the error path so both outcomes count down the same
                            // counter; a chat whose request fails just adds no to-dos.
                            onError(0, null);
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            // Only the last answer shows the list; with three binders, the third
                            // callback brings the count from 1 to 0.
                            if (--pending[0] == 0) {
                                show(mine);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // If the binder list itself cannot be fetched, the error goes to the listener from
                // listed().
                listed().onError(errorCode, message);
            }
        });
    }
}
