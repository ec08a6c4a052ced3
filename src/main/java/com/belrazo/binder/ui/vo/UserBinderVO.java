/*
 * Turns the carried item and object ids back into a UserBinder.
 */
package com.belrazo.binder.ui.vo;

import com.belrazo.binder.model.entity.UserBinder;

public class UserBinderVO extends EntityVO {
    public UserBinder toUserBinder() {
        return fill(new UserBinder());
    }
}
