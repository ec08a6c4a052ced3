package com.belrazo.binder.model.entity;

import java.util.List;

public class BinderFlow extends EntityBase {
    public String getBinderId() {
        return getObjectId();
    }

    public int getCommentCount() {
        return (int) lng("comment_count");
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

    public List<FlowReference> getReferences() {
        return refs(FlowReference.class, "references");
    }

    public BinderTodo getTodo() {
        return ref(BinderTodo.class, "todo");
    }

    public boolean hasTodoFlag() {
        return bool("todo_flag");
    }

    public boolean isBookmarked() {
        return bool("bookmarked");
    }

    public boolean isMarked() {
        return bool("marked");
    }
}
