// Stands in for the native telephony engine, which is not part of this project: hands the app's
// TelephonyCallback to Android as it is, so the same object registers and unregisters.
package com.evrizo.engine.sdk.telephony;

import android.telephony.TelephonyCallback;

public final class TelephonyCallbackHelper {
    private TelephonyCallbackHelper() {}

    public static TelephonyCallback wrap(TelephonyCallback callback) {
        return callback;
    }
}
