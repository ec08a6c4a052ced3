/*
 * Two-outcome callback whose implementers get onSuccess or onFailure with no payload.
 */
package com.evrizo.mobile.android;

public interface ResultCallback {
    void onSuccess();
    void onFailure();
}
