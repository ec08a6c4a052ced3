/*
 * Session roster entity built from an object id and an item id.
 */
package com.belrazo.binder.model.entity;

public class SessionRoster extends EntityBase {
    public SessionRoster() {
    }

    public SessionRoster(com.belrazo.isdk.MxBinderSdk sdk, String objectId, String id) {
        super(objectId, id);
    }
}
