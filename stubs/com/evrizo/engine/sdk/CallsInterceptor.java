// Stands in for the native telephony engine, which is not part of this project: lets the app refuse an
// incoming call before it rings.
package com.evrizo.engine.sdk;

public interface CallsInterceptor {
    /** Returns false to decline the call at once. */
    boolean onIncomingCall(Call call);
}
