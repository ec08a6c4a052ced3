package com.belrazo.binder.ui.flow.todo;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.vo.BinderTodoVO;
import com.belrazo.sdk.R;

import org.parceler.Parcels;

/**
 * The to-do editor: title, description, priority, due date, reminder, assignee and attachment
 * count of the to-do given as the "BinderTodoVO" argument; Save keeps the title and description.
 */
public class TodoFlowEditorFragment extends MXFragment implements TodoFlowEditorView {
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
        BinderTodoVO vo = Parcels.unwrap(requireArguments().getParcelable("BinderTodoVO"));
        BinderTodo todo = new BinderTodo();
        todo.setObjectId(vo.getObjectId());
        todo.setId(vo.getItemId());
        presenter = new TodoFlowEditorPresenterImpl();
        presenter.initialize(todo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        presenter.onViewCreate(this);
        markedView.setOnClickListener(v -> presenter.savePriority(markedView.isChecked()));
        view.findViewById(R.id.btn_save).setOnClickListener(v ->
                presenter.save(titleView.getText().toString(), null, descriptionView.getText().toString()));
        view.findViewById(R.id.btn_delete).setOnClickListener(v -> presenter.delete());
    }

    @Override
    public void onDestroyView() {
        presenter.onViewDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.cleanup();
        super.onDestroy();
    }

    private String formatTime(long time) {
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
        boolean enabled = editable && canWrite;
        titleView.setEnabled(enabled);
        descriptionView.setEnabled(enabled);
        markedView.setEnabled(enabled);
        mRootView.findViewById(R.id.btn_save).setEnabled(enabled);
        mRootView.findViewById(R.id.btn_delete).setEnabled(canWrite);
    }

    /** Copying or moving needs a binder picker, which this screen doesn't have. */
    @Override
    public void selectTargetBinder(boolean isMove) {
    }

    @Override
    public void closeView() {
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
        if (getContext() != null && message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
