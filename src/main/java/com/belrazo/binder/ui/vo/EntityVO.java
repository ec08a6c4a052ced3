package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.EntityBase;

/**
 * An entity reduced to what travels in a Parcel: its object id and item id.
 */
public class EntityVO {
    private String itemId;
    private String objectId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void copyFrom(EntityBase entity) {
        itemId = entity.getId();
        objectId = entity.getObjectId();
    }

    /** Fills the entity's ids from this value object and returns it. */
    protected <T extends EntityBase> T fill(T entity) {
        entity.setId(itemId);
        entity.setObjectId(objectId);
        return entity;
    }
}
