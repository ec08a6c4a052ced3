package com.belrazo.binder.model.entity;

import java.util.List;

public class BinderTodo extends EntityBase {
    public UserObject getAssignee() {
        String assignee = str("assignee");
        return assignee == null || assignee.isEmpty() ? null : new UserObject(assignee, "");
    }

    public String getBinderId() {
        return getObjectId();
    }

    public long getDueDate() {
        return lng("due_date");
    }

    public String getName() {
        return str("name");
    }

    public String getNote() {
        return str("note");
    }

    public List<BinderReference> getReferences() {
        return refs(BinderReference.class, "references");
    }

    public long getReminderTime() {
        return lng("reminder_time");
    }

    public boolean isCompleted() {
        return bool("completed");
    }

    public boolean isMarked() {
        return bool("marked");
    }
}
