/*
 * Checklist template entity exposing only its stored name.
 */
package com.belrazo.binder.model.entity;

public class ChecklistTemplate extends EntityBase {
    public String getName() {
        return str("name");
    }
}
