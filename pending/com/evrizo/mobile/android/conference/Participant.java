/*
 * A conference participant as the app's screens hold it: the engine's participant, copied so that
 * editing a conference's list leaves the engine's objects as they are.
 */
package com.evrizo.mobile.android.conference;

public class Participant extends com.evrizo.engine.sdk.conference.Participant {

    public Participant() {
    }

    public Participant(com.evrizo.engine.sdk.conference.Participant other) {
        setId(other.getId());
        setFirstName(other.getFirstName());
        setLastName(other.getLastName());
        setEmail(other.getEmail());
        setBusinessPhone(other.getBusinessPhone());
        setMobilePhone(other.getMobilePhone());
        setDisplayName(other.getDisplayName());
    }
}
