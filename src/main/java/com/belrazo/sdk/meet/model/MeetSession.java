package com.belrazo.sdk.meet.model;

/** A running session of a meet. */
public interface MeetSession {
    String getSessionKey();
}
