// Stand-in for the native telephony engine (not in this project): how a conference recurs.
package com.evrizo.engine.sdk.conference;

public enum Frequency {
    Never, Daily, Weekly, Biweekly, Monthly
}
