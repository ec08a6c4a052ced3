package com.belrazo.binder.model.util;

import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;

/** The entity for a to-do item: a flow to-do or a plain one, by its todo_type. */
public final class TodoFactory {
    private TodoFactory() {
    }

    public static EntityBase newTodo(String todoType) {
        return "flow".equals(todoType) ? new BinderFlow() : new BinderTodo();
    }
}
