package com.belrazo.sdk.meet.impl;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.sdk.meet.model.MeetSession;

/** The session of a meet binder; its key is the binder's session key. */
public class MeetSessionImpl implements MeetSession {
    private final UserBinder userBinder;

    public MeetSessionImpl(UserBinder userBinder) {
        this.userBinder = userBinder;
    }

    public UserBinder getUserBinder() {
        return userBinder;
    }

    @Override
    public String getSessionKey() {
        return userBinder.getSessionKey();
    }
}
