package com.belrazo.binder.ui.eventbus;

import android.os.Bundle;

/**
 * A UI action posted on BusProvider's bus: an action id, the object it acts on, an optional tag and
 * arguments.
 */
public class ActionEvent {
    private final Object source;
    private final int id;
    private Object tag;
    private Bundle arguments;

    public ActionEvent(Object source, int id) {
        this.source = source;
        this.id = id;
    }

    public ActionEvent(Object source, int id, Bundle arguments) {
        this(source, id);
        this.arguments = arguments;
    }

    public int getId() {
        return id;
    }

    public Object getSource() {
        return source;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
