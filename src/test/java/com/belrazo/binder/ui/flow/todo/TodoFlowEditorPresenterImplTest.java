package com.belrazo.binder.ui.flow.todo;

import static org.junit.Assert.assertEquals;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The to-do editor on the in-memory collaboration core. */
@RunWith(RobolectricTestRunner.class)
public class TodoFlowEditorPresenterImplTest {

    private static class Result<T> implements ApiCallback<T>, Interactor.Callback<T> {
        T value;
        int errorCode = -1;

        @Override
        public void onCompleted(T result) {
            value = result;
            errorCode = 0;
        }

        @Override
        public void onError(int code, String message) {
            errorCode = code;
        }
    }

    /** The last value the presenter gave each of the screen's setters. */
    private final Map<String, Object> shown = new HashMap<>();

    private TodoFlowEditorView recordingView() {
        return (TodoFlowEditorView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TodoFlowEditorView.class}, (proxy, method, args) -> {
                    shown.put(method.getName(), args == null ? null : args[0]);
                    return null;
                });
    }

    @Test
    public void savesATodo() {
        ChatClient.initialize(RuntimeEnvironment.getApplication());
        ChatClient.setupDomain(null, "https://collab.test", "wss://collab.test", null);
        Result<ChatClientDelegate> linked = new Result<>();
        ChatClient.linkWithUniqueId("user-" + UUID.randomUUID(), "client-id", "client-secret", "org-evrizo", linked);
        Result<Chat> chat = new Result<>();
        linked.value.createChatRepo().createGroupChat("Launch", chat);
        BinderObject binder = new BinderObject();
        binder.setObjectId(chat.value.getId());
        BinderTodoListInteractorImpl todos = new BinderTodoListInteractorImpl();
        todos.init(binder, null);
        Result<BinderTodo> created = new Result<>();
        todos.createTodo("Book the room", "", Collections.emptyList(), created);
        BinderTodo todo = created.value;

        TodoFlowEditorPresenterImpl presenter = new TodoFlowEditorPresenterImpl();
        presenter.initialize(todo);
        presenter.onViewCreate(recordingView());
        assertEquals("Book the room", shown.get("setTitle"));
        assertEquals("", shown.get("setDescription"));

        presenter.save("Book the big room", Collections.emptyList(), "For 12 people");
        todo.clearCache();
        assertEquals("Book the big room", todo.getName());
        assertEquals("For 12 people", todo.getNote());
        presenter.cleanup();
    }
}
