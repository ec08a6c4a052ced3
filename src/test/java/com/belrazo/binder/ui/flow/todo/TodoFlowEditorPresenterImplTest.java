/*
 * Drives the to-do editor end to end under Robolectric. newTodo links a fresh user, creates a
 * group chat holding one to-do through the to-do list interactor, and leaves a chat controller in
 * the shared field. Each test asks that controller to open the to-do, takes the intent it started
 * from the shadow application, and builds the editor activity from that intent. One test saves a
 * title, a description and a picked due date, then checks them on the entity and on a reopened
 * editor. The other checks that typed text survives recreating the activity.
 */
package com.belrazo.binder.ui.flow.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.interactor.BinderTodoListInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MXStackActivity;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.R;
import com.belrazo.sdk.chat.controller.ChatController;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;

/** The to-do editor, opened from a chat, on the in-memory collaboration core. */
@RunWith(RobolectricTestRunner.class)
public class TodoFlowEditorPresenterImplTest {

    /**
     * Serves as both the SDK callback and the interactor callback. Any error becomes an
     * AssertionError, so a failed call fails the test at once; value stays null until onCompleted
     * runs.
     */
    private static class Result<T> implements ApiCallback<T>, Interactor.Callback<T> {
        T value;

        @Override
        public void onCompleted(T result) {
            value = result;
        }

        @Override
        public void onError(int code, String message) {
            throw new AssertionError(message);
        }
    }

    /**
     * Only newTodo assigns this field, so each test must call newTodo before calling openTodo on
     * it.
     */
    private ChatController controller;

    /** Links a new user and gives a new chat the to-do "Book the room"; controller opens the chat's screens. */
    private BinderTodo newTodo() {
        Application app = RuntimeEnvironment.getApplication();
        ChatClient.initialize(app);
        Result<ChatClientDelegate> linked = new Result<>();
        // A random unique id gives each run a user that no earlier test has touched. linked.value
        // is read on the next line, so the link callback must have completed before this call
        // returns.
        ChatClient.linkWithUniqueId("user-" + UUID.randomUUID(), "client-id", "client-secret", "org-evrizo", linked);
        Result<Chat> chat = new Result<>();
        linked.value.createChatRepo().createGroupChat("Launch", chat);
        BinderObject binder = new BinderObject();
        // The BinderObject carries only the chat's id, which is enough to tie the to-do interactor
        // to that chat.
        binder.setObjectId(chat.value.getId());
        BinderTodoListInteractorImpl todos = new BinderTodoListInteractorImpl();
        todos.init(binder, null);
        Result<BinderTodo> created = new Result<>();
        todos.createTodo("Book the room", "", Collections.emptyList(), created);
        controller = linked.value.createChatController(chat.value);
        controller.createChatFragment();
        return created.value;
    }

    @Test
    public void savesATodoAndItsDueDate() {
        Application app = RuntimeEnvironment.getApplication();
        BinderTodo todo = newTodo();
        // Opening a to-do starts an activity instead of returning a view, so the intent is taken
        // from the shadow application and handed to Robolectric to build the editor.
        controller.openTodo(todo.getId());
        Intent editor = shadowOf(app).getNextStartedActivity();
        MXStackActivity activity = Robolectric.buildActivity(MXStackActivity.class, editor).setup().get();
        EditText title = activity.findViewById(R.id.et_title);
        EditText description = activity.findViewById(R.id.et_description);
        assertEquals("Book the room", title.getText().toString());

        title.setText("Book the big room");
        description.setText("For 12 people");
        activity.findViewById(R.id.btn_save).performClick();
        // Clearing the cache keeps getName and getNote from answering with values the entity held
        // before the save.
        todo.clearCache();
        assertEquals("Book the big room", todo.getName());
        assertEquals("For 12 people", todo.getNote());

        activity.findViewById(R.id.tv_due_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2031, Calendar.MARCH, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the pending main-looper tasks so that work posted by the picker's positive button
        // completes before the activity is finished.
        shadowOf(Looper.getMainLooper()).idle();
        activity.finish();
        // the to-do opened again shows the day it is due
        controller.openTodo(todo.getId());
        MXStackActivity again = Robolectric.buildActivity(MXStackActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String due = ((TextView) again.findViewById(R.id.tv_due_date)).getText().toString();
        // Only the year and the day are checked, not the whole formatted string. The text is
        // passed as the message so a failure shows what was displayed.
        assertTrue(due, due.contains("2031") && due.contains("14"));
    }

    @Test
    public void aTitleBeingTypedSurvivesTurningThePhone() {
        Application app = RuntimeEnvironment.getApplication();
        BinderTodo todo = newTodo();
        controller.openTodo(todo.getId());
        ActivityController<MXStackActivity> editor =
                Robolectric.buildActivity(MXStackActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ((EditText) editor.get().findViewById(R.id.et_title)).setText("Book the big room");
        // recreate destroys the activity and builds a new one, as turning the phone would.
        // editor.get() then returns the new instance, so the lookup below reads the rebuilt field.
        editor.recreate();
        assertEquals("Book the big room", ((EditText) editor.get().findViewById(R.id.et_title)).getText().toString());
    }
}
