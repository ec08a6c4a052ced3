/*
 * Declares what the to-do editor's presenter pushes into the screen: the to-do's fields and
 * attachment count, whether it may be edited or written after a role change, the target-binder
 * picker for a copy or move, the success messages and closing.
 */
package com.belrazo.binder.ui.flow.todo;

import com.belrazo.binder.ui.base.MvpView;

/**
 * The to-do editor screen, as TodoFlowEditorPresenterImpl drives it.
 */
public interface TodoFlowEditorView extends MvpView {
    void setTitle(String title);

    void setDescription(String description);

    void setDueDate(long dueDate);

    void setMarked(boolean marked);

    void setRemindOn(long remindOn);

    void setAssigneeName(String name);

    void setTotalAttachmentCount(int count);

    void updateViewsAfterRoleChange(boolean editable, boolean canWrite);

    void selectTargetBinder(boolean isMove);

    void closeView();

    void showCopySuccessMessage();

    void showMoveSuccessMessage();
}
