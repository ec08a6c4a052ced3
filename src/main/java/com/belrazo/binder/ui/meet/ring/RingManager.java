/*
 * A process-wide singleton that holds the binder of the latest ringing meet, for callers to set
 * and read.
 */
package com.belrazo.binder.ui.meet.ring;

import com.belrazo.binder.model.entity.UserBinder;

/**
 * Remembers the meet whose ring screen is up.
 */
public class RingManager {
    private static final RingManager INSTANCE = new RingManager();
    /**
     * Null until it is set; setting null clears it.
     */
    private UserBinder lastRingCall;

    private RingManager() {
    }

    public static RingManager getInstance() {
        return INSTANCE;
    }

    public UserBinder getLastRingCall() {
        return lastRingCall;
    }

    public void setLastRingCall(UserBinder binder) {
        lastRingCall = binder;
    }
}
