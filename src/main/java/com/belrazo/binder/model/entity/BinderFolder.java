package com.belrazo.binder.model.entity;

/** A folder of a binder's files (object: the binder). */
public class BinderFolder extends EntityBase {
    public String getName() {
        return str("name");
    }

    /** The folder it sits in, or null at the top. */
    public BinderFolder getParent() {
        String parent = str("parent");
        return parent == null || parent.isEmpty() ? null : make(BinderFolder.class, getObjectId(), parent);
    }

    public boolean isSignFolder() {
        return bool("is_sign_folder");
    }
}
