/*
 * The actions of the call screen's controls and keypads (CallControlsBinding's and
 * InCallBindingImpl's controller) on the engine's calls: what each control may do for a call, mute,
 * hold, DTMF, transfer and recording. Recording goes to the CTI server's recording endpoint. It is
 * observable: whatever changes a control's state notifies the bindings that hold it.
 */
package com.evrizo.mobile.android.ui.voip;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.databinding.BaseObservable;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.util.HashSet;
import java.util.Set;

import app.callrecording.CallRecordingsService;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import logging.Logger2;

public class CallController extends BaseObservable {
    private final Set<String> recordedCalls = new HashSet<>();
    private boolean keypadShown;
    private boolean addCallShown;

    /** The controls' binding adapter: a control and its icon and label are enabled together, and dimmed when not. */
    public static void setControlEnabled(LinearLayout control, boolean enabled) {
        control.setEnabled(enabled);
        control.setAlpha(enabled ? 1f : 0.4f);
        for (int i = 0; i < control.getChildCount(); i++) {
            control.getChildAt(i).setEnabled(enabled);
        }
    }

    private static boolean isInStates(Call call, Call.CallStates... states) {
        return VoipCallsController.getInstance().isInStates(call, states);
    }

    /** Sends one key of the in-call keypad as DTMF; nothing without a call. */
    public void sendDtmf(Call call, char digit) {
        if (call != null) {
            call.sendDtmf(digit);
        }
    }

    public boolean canMute(Call call) {
        return isInStates(call, Call.CallStates.Connected, Call.CallStates.OnHold);
    }

    public boolean canChangeAudioOutput(Call call) {
        return call != null && call.getCallState().ordinal() < Call.CallStates.Transferred.ordinal();
    }

    public boolean canShowKeypad(Call call) {
        return isInStates(call, Call.CallStates.Connected);
    }

    public boolean isOnHold(Call call) {
        return isInStates(call, Call.CallStates.Holding, Call.CallStates.OnHold);
    }

    public boolean canHold(Call call) {
        return isInStates(call, Call.CallStates.Connected, Call.CallStates.OnHold);
    }

    /** A second call may be added while this one is up and there is no other call yet. */
    public boolean canAddCall(Call call) {
        return canHold(call) && VoipCallsController.getInstance().findOtherCall(call.getUniqueId()) == null;
    }

    public boolean isMergeVisible(Call call) {
        return call != null && VoipCallsController.getInstance().findOtherCall(call.getUniqueId()) != null;
    }

    /** The engine offers no conference bridge for two calls, so merging is never possible. */
    public boolean canMerge(Call call) {
        return false;
    }

    public void merge(Call call) {
        Logger2.debug("CallController", "merge is not offered by the engine");
    }

    public boolean isRecordingVisible(Call call) {
        return call != null && MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCallRecordingControl, false);
    }

    public boolean canRecord(Call call) {
        return isRecordingVisible(call) && isInStates(call, Call.CallStates.Connected, Call.CallStates.OnHold);
    }

    public boolean isRecording(Call call) {
        return call != null && recordedCalls.contains(call.getUniqueId());
    }

    public void mute(Call call) {
        if (call != null) {
            call.mute();
            notifyChange();
        }
    }

    public void unmute(Call call) {
        if (call != null) {
            call.unmute();
            notifyChange();
        }
    }

    public boolean isKeypadShown() {
        return keypadShown;
    }

    public void showKeypad(boolean show) {
        keypadShown = show;
        notifyChange();
    }

    public boolean isAddCallShown() {
        return addCallShown;
    }

    public void showAddCall(boolean show) {
        addCallShown = show;
        notifyChange();
    }

    /** Opens the contacts to pick whom to transfer to (the main screen's "transfer" action). */
    public void startTransfer(Context context) {
        Intent intent = new Intent(context, MainFragmentActivity.class);
        intent.setAction("transfer");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Asks the recording server to start or stop recording the call; the state flips once it agrees. */
    public void toggleRecording(Call call) {
        if (call == null) {
            return;
        }
        final String callId = call.getUniqueId();
        final boolean recording = recordedCalls.contains(callId);
        CallRecordingsService.getInstance(EvrizoApplication.requireInstance())
                .fetchCallRecordings(recording ? "STOP_REC" : "START_REC", callId, "")
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.error("CallController", "recording of " + callId + " not changed", e);
                    }

                    @Override
                    public void onComplete() {
                        if (recording) {
                            recordedCalls.remove(callId);
                        } else {
                            recordedCalls.add(callId);
                        }
                        notifyChange();
                    }
                });
    }
}
