/*
 * Exposes a checklist's name through the base entity's str lookup of "name".
 */
package com.belrazo.binder.model.entity;

public class BinderChecklist extends EntityBase {
    public String getName() {
        return str("name");
    }
}
