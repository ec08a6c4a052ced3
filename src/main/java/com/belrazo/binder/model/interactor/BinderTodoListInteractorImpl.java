package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;

import java.util.List;
import java.util.Map;

/** To-dos are items ("todos") of their binder. */
public class BinderTodoListInteractorImpl implements BinderTodoListInteractor {
    private BinderObject binder;

    @Override
    public void init(BinderObject binder, OnBinderTodoListCallback callback) {
        this.binder = binder;
    }

    @Override
    public void createTodo(String name, String note, List<String> mentionedUserIds, Interactor.Callback<BinderTodo> callback) {
        Map<String, Object> data = ItemRequests.data("kind", "todos", "name", name, "note", note == null ? "" : note,
                "is_completed", false, "is_marked", false);
        if (mentionedUserIds != null) {
            data.put("mentioned_user_ids", mentionedUserIds);
        }
        ItemRequests.create(BinderTodo.class, binder.getObjectId(), data, callback);
    }

    @Override
    public void cleanup() {
        binder = null;
    }
}
