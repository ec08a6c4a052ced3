/*
 * Lists a flow reference's files as plain entities of the same object.
 */
package com.belrazo.binder.model.entity;

import java.util.List;

public class FlowReference extends EntityBase {
    public List<EntityBase> getFiles() {
        return refs(EntityBase.class, "files");
    }
}
