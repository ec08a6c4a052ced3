/*
 * Adapts a core UserBinder to the public Meet by reading through to the binder on each call, so
 * values follow the wrapped binder instead of being copied at construction.
 */
package com.belrazo.sdk.meet.impl;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.model.Meet;

/** A meet: a meet binder of the user's timeline; its id is the session key. */
public class MeetImpl implements Meet {
    private final UserBinder userBinder;

    public MeetImpl(UserBinder userBinder) {
        this.userBinder = userBinder;
    }

    public UserBinder getUserBinder() {
        return userBinder;
    }

    @Override
    public String getID() {
        return userBinder.getSessionKey();
    }

    @Override
    public String getTopic() {
        return userBinder.getName();
    }

    @Override
    public User getHost() {
        // A binder with no owner yields a null host; otherwise a new UserImpl is built on every
        // call.
        return userBinder.getOwner() == null ? null : new UserImpl(userBinder.getOwner());
    }
}
