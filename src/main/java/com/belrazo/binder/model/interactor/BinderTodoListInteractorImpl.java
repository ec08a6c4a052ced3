package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;

import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;

import java.util.ArrayList;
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
        // Mentions are added only when given, so a null list leaves the key out of the data.
        if (mentionedUserIds != null) {
            data.put("mentioned_user_ids", mentionedUserIds);
        }
        ItemRequests.create(BinderTodo.class, binder.getObjectId(), data, callback);
    }

    @Override
    public void retrieveTodos(final Interactor.Callback<List<BinderTodo>> callback) {
        ItemRequests.send("RETRIEVE_LIST", binder.getObjectId(), null, ItemRequests.data("property", "todos"), (response, requestId) -> {
            // On failure the error goes to the callback and no list is built.
            if (response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
                return;
            }
            List<BinderTodo> todos = new ArrayList<>();
            for (JsonResponseData d : response.getDatas().datasWithKey("todos")) {
                todos.add(ItemRequests.entity(BinderTodo.class, binder.getObjectId(), d.stringValueWithKey("id")));
            }
            callback.onCompleted(todos);
        });
    }

    @Override
    public void cleanup() {
        binder = null;
    }
}
