package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;

import java.util.List;

/** A binder's list of to-dos. */
public interface BinderTodoListInteractor extends Interactor {
    interface OnBinderTodoListCallback {
    }

    void init(BinderObject binder, OnBinderTodoListCallback callback);

    void createTodo(String name, String note, List<String> mentionedUserIds, Interactor.Callback<BinderTodo> callback);

    void retrieveTodos(Interactor.Callback<List<BinderTodo>> callback);

    void cleanup();
}
