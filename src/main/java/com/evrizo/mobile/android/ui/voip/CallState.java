/*
 * The two-call side of the call controls (CallControlsBinding's callState): swapping between the
 * call shown and the other call, and the hold button while there is another call.
 */
package com.evrizo.mobile.android.ui.voip;

import androidx.databinding.BaseObservable;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.VoipCallsController;

public class CallState extends BaseObservable {
    private final Call call;

    public CallState(Call call) {
        this.call = call;
    }

    private Call otherCall() {
        return call == null ? null : VoipCallsController.getInstance().findOtherCall(call.getUniqueId());
    }

    private static boolean isOnHold(Call call) {
        return VoipCallsController.getInstance().isInStates(call, Call.CallStates.Holding, Call.CallStates.OnHold);
    }

    private static boolean isConnected(Call call) {
        return VoipCallsController.getInstance().isInStates(call, Call.CallStates.Connected);
    }

    public boolean isSwapVisible() {
        return otherCall() != null;
    }

    /** One call connected and the other on hold. */
    public boolean canSwap() {
        Call other = otherCall();
        return other != null && (isConnected(call) && isOnHold(other) || isOnHold(call) && isConnected(other));
    }

    /** With a second call the hold button is handled here, so that both calls are never connected at once. */
    public boolean handlesHoldClick() {
        return otherCall() != null;
    }

    public void onHoldClick() {
        if (isOnHold(call)) {
            swap();
        } else {
            call.hold();
            notifyChange();
        }
    }

    /** Holds the connected call and resumes the held one. */
    public void swap() {
        Call other = otherCall();
        if (other == null) {
            return;
        }
        if (isConnected(call) && isOnHold(other)) {
            call.hold();
            other.resume();
        } else if (isOnHold(call) && isConnected(other)) {
            other.hold();
            call.resume();
        }
        notifyChange();
    }
}
