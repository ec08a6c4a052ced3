// Stand-in for the native telephony engine (not in this project): lets the app refuse an incoming call.
package com.evrizo.engine.sdk;

public interface CallsInterceptor {
    /** Returns false to decline the call at once. */
    boolean onIncomingCall(Call call);
}
