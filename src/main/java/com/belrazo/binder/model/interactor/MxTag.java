package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.EntityBase;

/** One of the user's key/value tags in the store. */
public class MxTag extends EntityBase {
    public String getKey() {
        return str("key");
    }

    public String getValue() {
        return str("value");
    }
}
