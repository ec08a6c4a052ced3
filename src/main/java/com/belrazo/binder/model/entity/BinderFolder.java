package com.belrazo.binder.model.entity;

public class BinderFolder extends EntityBase {
    public EntityBase getParent() {
        return ref(EntityBase.class, "parent");
    }

    public boolean isSignFolder() {
        return bool("sign_folder");
    }
}
