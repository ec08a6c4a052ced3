package com.belrazo.binder.model.entity;

/** One of the user's categories of binders. */
public class UserCategory extends EntityBase {
    public String getName() {
        return str("name");
    }
}
