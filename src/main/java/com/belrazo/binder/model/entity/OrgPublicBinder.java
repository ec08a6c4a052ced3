package com.belrazo.binder.model.entity;

/** A public binder of an org, listed under the org's object. */
public class OrgPublicBinder extends UserBinder {
    public OrgPublicBinder() {
    }

    public OrgPublicBinder(String objectId, String id) {
        super(objectId, id);
    }

    @Override
    public boolean isOrgPublicBinder() {
        return true;
    }
}
