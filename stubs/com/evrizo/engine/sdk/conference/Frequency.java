// Stands in for the native telephony engine, which is not part of this project: how a conference recurs.
package com.evrizo.engine.sdk.conference;

public enum Frequency {
    Never, Daily, Weekly, Biweekly, Monthly
}
