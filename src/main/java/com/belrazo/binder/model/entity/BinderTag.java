/*
 * A binder tag item, whose name and value are read from the binder object.
 */
package com.belrazo.binder.model.entity;

public class BinderTag extends EntityBase {
    public String getName() {
        return str("name");
    }

    public String getValue() {
        return str("value");
    }
}
