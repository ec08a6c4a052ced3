package com.belrazo.binder.model.entity;

/** A contact of the user (object: the user; item: the contact), viewing the contact's profile. */
public class UserContact extends UserObject {
    @Override
    protected String userObjectId() {
        return str("user_id");
    }
}
