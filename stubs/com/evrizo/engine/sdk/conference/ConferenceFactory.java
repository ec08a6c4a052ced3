// Stand-in for the native telephony engine (not in this project): makes new conferences.
package com.evrizo.engine.sdk.conference;

import com.evrizo.engine.sdk.conference.impl.ConferenceImpl;

public final class ConferenceFactory {
    private ConferenceFactory() {}

    public static Conference getNewConference() {
        return new ConferenceImpl();
    }
}
