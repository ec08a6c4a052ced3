/*
 * Reads a to-do item of a binder and gathers its attachments by filtering the binder's shared
 * references list.
 */
package com.belrazo.binder.model.entity;

import java.util.ArrayList;
import java.util.List;

public class BinderTodo extends EntityBase {
    public UserObject getAssignee() {
        String assignee = str("assignee");
        // The assignee is a user id, viewed as that user's own object. An empty value means
        // unassigned and gives null.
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
        List<BinderReference> references = new ArrayList<>();
        for (String reference : sdk().getPropertyStringArrayValue(getObjectId(), "", "references")) {
            if (getId().equals(strOf(getObjectId(), reference, "todo"))) {
                references.add(make(BinderReference.class, getObjectId(), reference));
            }
        }
        return references;
    }

    public long getReminderTime() {
        return lng("reminder_time");
    }

    public boolean isCompleted() {
        return bool("is_completed");
    }

    public boolean isMarked() {
        return bool("is_marked");
    }
}
