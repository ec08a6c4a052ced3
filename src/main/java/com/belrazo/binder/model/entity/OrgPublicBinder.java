package com.belrazo.binder.model.entity;

public class OrgPublicBinder extends UserBinder {
    public OrgPublicBinder() {
    }

    public OrgPublicBinder(String a0, String a1) {
        super(a0, a1);
    }
}
