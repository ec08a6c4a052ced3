// Stand-in for the native telephony engine (not in this project): where a conference calls the user back.
package com.evrizo.engine.sdk.conference;

public enum AnswerPlace {
    AnswerPlaceAll
}
