package com.belrazo.binder.ui.flow.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.vo.BinderTodoVO;
import com.belrazo.sdk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.LongConsumer;

import org.parceler.Parcels;

/**
 * The to-do editor: title, description, priority, due date, reminder, assignee and attachment
 * count of the to-do given as the "BinderTodoVO" argument; Save keeps the title and description.
 * A tap on the due date or the reminder picks a day, on the assignee picks a member of the chat,
 * on the attachments adds a file of the chat (a long press removes one); copy and move pick a chat.
 */
public class TodoFlowEditorFragment extends MXFragment implements TodoFlowEditorView {
    /**
     * Created in onCreate and kept across view recreation. Its view is attached in onViewCreated
     * and detached in onDestroyView.
     */
    private TodoFlowEditorPresenterImpl presenter;
    private EditText titleView;
    private EditText descriptionView;
    private CheckBox markedView;
    private TextView dueDateView;
    private TextView remindOnView;
    private TextView assigneeView;
    private TextView attachmentsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment has no arguments. Only the object id and item
        // id are copied into a fresh BinderTodo, and that is what the presenter is initialized
        // with.
        BinderTodoVO vo = Parcels.unwrap(requireArguments().getParcelable("BinderTodoVO"));
        BinderTodo todo = new BinderTodo();
        todo.setObjectId(vo.getObjectId());
        todo.setId(vo.getItemId());
        presenter = new TodoFlowEditorPresenterImpl();
        presenter.initialize(todo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in mRootView so that updateViewsAfterRoleChange can find the
        // save and delete buttons later.
        mRootView = inflater.inflate(R.layout.fragment_todo_editor, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.et_title);
        descriptionView = view.findViewById(R.id.et_description);
        markedView = view.findViewById(R.id.cb_marked);
        dueDateView = view.findViewById(R.id.tv_due_date);
        remindOnView = view.findViewById(R.id.tv_remind_on);
        assigneeView = view.findViewById(R.id.tv_assignee);
        attachmentsView = view.findViewById(R.id.tv_attachments);
        // The fields are bound before this call, so any setter that runs from here on has its
        // view.
        presenter.onViewCreate(this);
        // By the time the click listener runs the checkbox has already toggled, so isChecked gives
        // the new state.
        markedView.setOnClickListener(v -> presenter.savePriority(markedView.isChecked()));
        view.findViewById(R.id.btn_save).setOnClickListener(v ->
                presenter.save(titleView.getText().toString(), null, descriptionView.getText().toString()));
        view.findViewById(R.id.btn_delete).setOnClickListener(v -> presenter.delete());
        // The chosen day goes to the presenter and is also written into the label directly.
        dueDateView.setOnClickListener(v -> pickDay(presenter.getTodo().getDueDate(), day -> {
            presenter.saveDueDate(day);
            setDueDate(day);
        }));
        remindOnView.setOnClickListener(v -> pickDay(presenter.getTodo().getReminderTime(), day -> {
            presenter.saveRemindOn(day);
            setRemindOn(day);
        }));
        assigneeView.setOnClickListener(v -> pickAssignee());
        attachmentsView.setOnClickListener(v -> pickAttachment());
        attachmentsView.setOnLongClickListener(v -> removeAttachment());
        view.findViewById(R.id.btn_copy).setOnClickListener(v -> presenter.copyOrMoveTo(false));
        view.findViewById(R.id.btn_move).setOnClickListener(v -> presenter.copyOrMoveTo(true));
    }

    /** A day, at the time of day that the value had (now when it had none). */
    private void pickDay(long value, final LongConsumer picked) {
        // A value of zero or less counts as no date, so the picker opens on today.
        final Calendar day = Calendar.getInstance();
        if (value > 0) {
            day.setTimeInMillis(value);
        }
        new DatePickerDialog(requireContext(), (picker, year, month, dayOfMonth) -> {
            // Only the date is replaced, so the time of day carries over. For example, 09:30 on
            // one day with the 14th picked gives the 14th at 09:30. With no earlier value it gives
            // the current time of day.
            day.set(year, month, dayOfMonth);
            picked.accept(day.getTimeInMillis());
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickAssignee() {
        // The member list is read once, and its order maps the dialog index which back to a
        // member.
        BinderObject binder = new BinderObject();
        binder.setObjectId(presenter.getTodo().getObjectId());
        final List<BinderMember> members = binder.getMembers();
        String[] names = new String[members.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = members.get(i).getName();
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Assignee)
                .setItems(names, (dialog, which) -> {
                    // The same member is passed first to selectAssignee and then to saveAssignee.
                    presenter.selectAssignee(members.get(which));
                    presenter.saveAssignee(members.get(which));
                })
                .show();
    }

    private void pickAttachment() {
        BinderObject binder = new BinderObject();
        binder.setObjectId(presenter.getTodo().getObjectId());
        final BinderFileFolderInteractorImpl files = new BinderFileFolderInteractorImpl();
        files.init(binder, null, null);
        // This is a one-shot read: the subscription is cleaned up as soon as either callback
        // fires.
        files.subscribeSubFiles(null, new Interactor.Callback<List<BinderFile>>() {
            @Override
            public void onCompleted(final List<BinderFile> list) {
                files.cleanup();
                // The result can arrive after the fragment has detached, and then no dialog is
                // shown.
                if (getContext() == null) {
                    return;
                }
                String[] names = new String[list.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.get(i).getName();
                }
                new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.Attachments)
                        .setItems(names, (dialog, which) -> presenter.addAttachments(
                                new ArrayList<>(Collections.singletonList(list.get(which)))))
                        .show();
            }

            @Override
            public void onError(int errorCode, String message) {
                files.cleanup();
                showError(message);
            }
        });
    }

    private boolean removeAttachment() {
        final List<BinderReference> references = presenter.getTodo().getReferences();
        String[] names = new String[references.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = references.get(i).getFile().getName();
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Delete)
                .setItems(names, (dialog, which) -> presenter.removeAttachments(
                        new ArrayList<>(Collections.singletonList(references.get(which)))))
                .show();
        // Returning true consumes the long press, so the attachment click listener does not also
        // fire.
        return true;
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the base class tears the view down.
        presenter.onViewDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.cleanup();
        super.onDestroy();
    }

    private String formatTime(long time) {
        // Zero or negative times format to an empty string, so an unset date shows a blank label.
        return time <= 0 ? "" : DateUtils.formatDateTime(requireContext(), time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    @Override
    public void setDueDate(long dueDate) {
        dueDateView.setText(formatTime(dueDate));
    }

    @Override
    public void setMarked(boolean marked) {
        markedView.setChecked(marked);
    }

    @Override
    public void setRemindOn(long remindOn) {
        remindOnView.setText(formatTime(remindOn));
    }

    @Override
    public void setAssigneeName(String name) {
        assigneeView.setText(name);
    }

    @Override
    public void setTotalAttachmentCount(int count) {
        attachmentsView.setText(String.valueOf(count));
    }

    @Override
    public void updateViewsAfterRoleChange(boolean editable, boolean canWrite) {
        // Title, description, priority and save need both editable and canWrite, while delete
        // needs only canWrite. For example, editable false with canWrite true leaves only delete
        // enabled.
        boolean enabled = editable && canWrite;
        titleView.setEnabled(enabled);
        descriptionView.setEnabled(enabled);
        markedView.setEnabled(enabled);
        mRootView.findViewById(R.id.btn_save).setEnabled(enabled);
        mRootView.findViewById(R.id.btn_delete).setEnabled(canWrite);
    }

    /** The presenter copies or moves the to-do when the bus brings the chosen chat (180). */
    @Override
    public void selectTargetBinder(boolean isMove) {
        BinderUtil.pickChat(requireContext(), isMove ? R.string.Move : R.string.Copy, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder chat) {
                // The chosen chat travels on the shared bus as the event source with action id
                // 180.
                BusProvider.getInstance().post(new ActionEvent(chat, 180));
            }

            @Override
            public void onError(int errorCode, String message) {
                showError(message);
            }
        });
    }

    @Override
    public void closeView() {
        // getActivity is null once the fragment is detached, and then nothing is finished.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showCopySuccessMessage() {
        toast(ApplicationDelegate.getString(R.string.Todo_copied));
    }

    @Override
    public void showMoveSuccessMessage() {
        toast(ApplicationDelegate.getString(R.string.Todo_moved));
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showError(String message) {
        toast(message);
    }

    private void toast(String message) {
        // With no context or a null message, nothing is shown.
        if (getContext() != null && message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
