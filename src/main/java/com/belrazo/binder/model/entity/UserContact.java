package com.belrazo.binder.model.entity;

public class UserContact extends EntityBase {
    public boolean isOnline() {
        return bool("online");
    }
}
