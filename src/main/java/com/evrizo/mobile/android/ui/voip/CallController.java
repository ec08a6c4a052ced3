/*
 * The actions of the call screen's controls and keypads (CallControlsBinding's and
 * InCallBindingImpl's controller) on the engine's calls: what each control may do for a call, mute,
 * hold, DTMF (the digits sent are kept for the keypad to show), merging two calls through the
 * engine's conference service, transfer and recording. Recording goes to the CTI server's recording
 * endpoint through the call's recording panel (RecordingInfoPresenter), which shares its recording
 * with the controls. It is observable: whatever changes a control's state notifies the bindings that
 * hold it.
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

import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;
import recording.RecordingInfoPresenter;

public class CallController extends BaseObservable {
    private final Map<String, CallRecordingDTO> recordings = new HashMap<>();
    private final StringBuilder dtmfDigits = new StringBuilder();
    private String dtmfCallId;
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

    /** Sends one key of the in-call keypad as DTMF; a digit that the call took joins that call's digits shown. */
    public void sendDtmf(Call call, char digit) {
        if (call != null && call.sendDtmf(digit)) {
            if (!call.getUniqueId().equals(dtmfCallId)) {
                dtmfCallId = call.getUniqueId();
                dtmfDigits.setLength(0);
            }
            dtmfDigits.append(digit);
            notifyChange();
        }
    }

    /** The digits sent on this call, empty for any other. */
    public String getDtmfDigits(Call call) {
        return call != null && call.getUniqueId().equals(dtmfCallId) ? dtmfDigits.toString() : "";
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

    /** Two calls, both up and one of them held, can be merged. */
    public boolean canMerge(Call call) {
        Call other = call == null ? null : VoipCallsController.getInstance().findOtherCall(call.getUniqueId());
        return other != null && canHold(call) && canHold(other)
                && (isInStates(call, Call.CallStates.OnHold) || isInStates(other, Call.CallStates.OnHold));
    }

    /** Merges the call and the other one into one conference call through the engine's conference service. */
    public void merge(Call call) {
        if (!canMerge(call)) {
            return;
        }
        Call other = VoipCallsController.getInstance().findOtherCall(call.getUniqueId());
        EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().getConferenceService()
                .mergeCalls(call, other, new AsyncCompletion<Call>() {
                    @Override
                    public void onSuccess(AsyncResult<Call> result) {
                        notifyChange();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Logger.error("CallController", "calls not merged", error);
                    }
                });
    }

    public boolean isRecordingVisible(Call call) {
        return call != null && MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCallRecordingControl, false);
    }

    public boolean canRecord(Call call) {
        return isRecordingVisible(call) && isInStates(call, Call.CallStates.Connected, Call.CallStates.OnHold);
    }

    public boolean isRecording(Call call) {
        CallRecordingDTO recording = getRecording(call);
        return recording != null && recording.getAllowedActions().contains("STOP_REC");
    }

    /** The call's recording once recording was asked for, null before. */
    public CallRecordingDTO getRecording(Call call) {
        return call == null ? null : recordings.get(call.getUniqueId());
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
        CallRecordingDTO recording = recordings.get(call.getUniqueId());
        if (recording == null) {
            JsonObject json = new JsonObject();
            json.addProperty("callId", call.getUniqueId());
            json.addProperty("number", call.getRemotePartyId());
            json.addProperty("displayName", VoipCallsController.getInstance().getRemotePartyDisplayName(call));
            json.add("allowedActions", new JsonArray());
            recording = new Gson().fromJson(json, CallRecordingDTO.class);
            recordings.put(call.getUniqueId(), recording);
        }
        RecordingInfoPresenter presenter = new RecordingInfoPresenter(EvrizoApplication.requireInstance(), recording, this::notifyChange);
        if (isRecording(call)) {
            presenter.stopRecording();
        } else {
            presenter.startRecording();
        }
    }
}
