/*
 * What the call screen shows (InCallBinding's callViewModel): the call on the screen. It is
 * observable, so a binding that holds it is redrawn when CallScreenController changes or refreshes it.
 */
package com.evrizo.mobile.android.ui.voip;

import androidx.databinding.BaseObservable;

import com.evrizo.engine.sdk.Call;

public class CallViewModel extends BaseObservable {
    private Call call;

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
        notifyChange();
    }
}
