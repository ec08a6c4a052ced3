package com.belrazo.binder.model.entity;

/** An attachment of a to-do: a file of its binder. */
public class BinderReference extends EntityBase {
    public BinderFile getFile() {
        return ref(BinderFile.class, "target");
    }
}
