// Stand-in for the native telephony engine (not in this project): hands a TelephonyCallback on as it is.
package com.evrizo.engine.sdk.telephony;

import android.telephony.TelephonyCallback;

public final class TelephonyCallbackHelper {
    private TelephonyCallbackHelper() {}

    public static TelephonyCallback wrap(TelephonyCallback callback) {
        return callback;
    }
}
