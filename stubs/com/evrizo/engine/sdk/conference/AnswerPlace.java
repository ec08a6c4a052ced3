// Stands in for the native telephony engine, which is not part of this project: where the conference
// calls the user back.
package com.evrizo.engine.sdk.conference;

public enum AnswerPlace {
    AnswerPlaceAll
}
