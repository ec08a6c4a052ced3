package com.belrazo.binder.model.entity;

/** An entry of a binder's activity: a comment, with its text. */
public class BinderFeed extends EntityBase {
    public String getText() {
        return str("text");
    }
}
