/*
 * A comment whose binder id is the entity's object id.
 */
package com.belrazo.binder.model.entity;

public class BinderComment extends EntityBase {
    public String getBinderId() {
        return getObjectId();
    }
}
