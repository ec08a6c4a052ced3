/*
 * Exposes a UserCategory through the public Category interface and passes its name through.
 * getUserCategory returns the wrapped entity for internal callers.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.binder.model.entity.UserCategory;
import com.belrazo.sdk.chat.model.Category;

public class CategoryImpl implements Category {
    private final UserCategory userCategory;

    public CategoryImpl(UserCategory userCategory) {
        this.userCategory = userCategory;
    }

    public UserCategory getUserCategory() {
        return userCategory;
    }

    @Override
    public String getName() {
        return userCategory.getName();
    }
}
