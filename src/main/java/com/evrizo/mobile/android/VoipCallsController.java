/*
 * Keeps the engine's calls in the order they came, with what the user did to each, and turns their
 * events into the intents that EngineManager's IntentListener routes: "...voipcall" when a call first
 * rings or dials out, "...update_state" on every later change, "...terminated" when it ends (sent while
 * the call can still be looked up here). EngineManager registers it with the engine's call service as
 * the lifecycle listener, the state listener and the calls interceptor.
 */
package com.evrizo.mobile.android;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallLifecycleListener;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.engine.sdk.CallsInterceptor;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger;

public class VoipCallsController implements CallLifecycleListener, CallStateListener, CallsInterceptor {

    public interface IntentListener {
        void onIntent(Intent intent);
    }

    /** What the user chose for a call from outside the call screen, for example from its notification. */
    public enum CallAction { ANSWERED, HANGUP }

    private static final String TAG = "VoipCallsController";
    private static VoipCallsController instance;

    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Set<String> announced = new HashSet<>();
    private final Set<String> answered = new HashSet<>();
    private final Set<String> tracked = new HashSet<>();
    private IntentListener intentListener;
    private Call currentCall;

    public static synchronized VoipCallsController getInstance() {
        if (instance == null) {
            instance = new VoipCallsController();
        }
        return instance;
    }

    public void setIntentListener(IntentListener intentListener) {
        this.intentListener = intentListener;
    }

    /** The calls in the order they came; one that ended after the engine stopped reporting to us is left out. */
    public List<Call> getCalls() {
        List<Call> current = new ArrayList<>();
        for (Call call : calls) {
            if (call.getCallState() != Call.CallStates.Terminated) {
                current.add(call);
            }
        }
        return current;
    }

    public Call getCall(String callId) {
        for (Call call : calls) {
            if (TextUtils.equals(call.getUniqueId(), callId)) {
                return call;
            }
        }
        return null;
    }

    public Call findCall(String callId) {
        return getCall(callId);
    }

    public boolean hasCall(String callId) {
        return getCall(callId) != null;
    }

    /** The first call other than the one given that has not ended. */
    public Call findOtherCall(String callId) {
        for (Call call : calls) {
            if (!TextUtils.equals(call.getUniqueId(), callId) && !isEnded(call)) {
                return call;
            }
        }
        return null;
    }

    public boolean hasMoreCalls() {
        for (Call call : calls) {
            if (!isEnded(call)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCallInProgress() {
        return hasMoreCalls();
    }

    /** The call that the user deals with: the one last made current, or else the active one. */
    public Call getCurrentCall() {
        if (currentCall != null && calls.contains(currentCall) && !isEnded(currentCall)) {
            return currentCall;
        }
        return getActiveCall();
    }

    public void setCurrentCall(Call call) {
        currentCall = call;
    }

    /**
     * A connected call first, then one ringing, dialling or connecting, then one on hold; a pending
     * call (announced by a push) is left to getPendingCall.
     */
    public Call getActiveCall() {
        Call.CallStates[][] order = {
                {Call.CallStates.Connected, Call.CallStates.Resuming},
                {Call.CallStates.Ringing, Call.CallStates.Calling, Call.CallStates.EarlyMedia, Call.CallStates.Connecting},
                {Call.CallStates.Holding, Call.CallStates.OnHold, Call.CallStates.RemoteHold, Call.CallStates.BlindTransferring}};
        for (Call.CallStates[] states : order) {
            for (Call call : calls) {
                if (!call.isPending() && isInStates(call, states)) {
                    return call;
                }
            }
        }
        return null;
    }

    public Call getPendingCall() {
        for (Call call : calls) {
            if (call.isPending() && !isEnded(call)) {
                return call;
            }
        }
        return null;
    }

    public boolean isInStates(Call call, Call.CallStates... states) {
        if (call != null) {
            for (Call.CallStates state : states) {
                if (call.getCallState() == state) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAnyCallOnHold() {
        for (Call call : calls) {
            if (isInStates(call, Call.CallStates.Holding, Call.CallStates.OnHold)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRinging(Call call) {
        return isInStates(call, Call.CallStates.Ringing);
    }

    public boolean isAnswered(Call call) {
        return call != null && answered.contains(call.getUniqueId());
    }

    public boolean canDecline(Call call) {
        return call != null && call.isIncoming() && isRinging(call) && !isAnswered(call);
    }

    /** Whether the call screen has taken the call already (see trackCall). */
    public boolean isCallTracked(Call call) {
        return call != null && tracked.contains(call.getUniqueId());
    }

    public void trackCall(Call call) {
        if (call != null) {
            tracked.add(call.getUniqueId());
        }
    }

    public void untrackCall(Call call) {
        if (call != null) {
            tracked.remove(call.getUniqueId());
        }
    }

    public void handleCallAction(Call call, CallAction action) {
        if (call == null) {
            return;
        }
        Logger.debug(TAG, "handleCallAction " + action + " for " + call.getUniqueId());
        switch (action) {
            case ANSWERED:
                answered.add(call.getUniqueId());
                currentCall = call;
                call.answer();
                break;
            case HANGUP:
                if (canDecline(call)) {
                    call.decline();
                } else {
                    call.hangup();
                }
                break;
        }
    }

    /** The contact's name from the app's contacts when the number is known there, else the name the call was reported with, else the number. */
    public String getRemotePartyDisplayName(Call call) {
        String number = call.getRemotePartyId();
        try (Cursor cursor = EvrizoApplication.requireInstance().getContentResolver().query(ContactsProvider.rawContactsUri,
                new String[]{"fname", "lname"}, "pnumber = ?", new String[]{number}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = (TextUtils.concat(nonNull(CursorUtils.readString(cursor, "fname")), " ", nonNull(CursorUtils.readString(cursor, "lname")))).toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        } catch (RuntimeException e) {
            Logger.debug(TAG, "no contact for " + number + ": " + e);
        }
        return TextUtils.isEmpty(call.getRemotePartyDisplayName()) ? number : call.getRemotePartyDisplayName();
    }

    @Override
    public boolean onIncomingCall(Call call) {
        Logger.debug(TAG, "incoming call " + call.getUniqueId() + " from " + call.getRemotePartyId());
        return true;
    }

    @Override
    public void onCallCreated(Call call) {
        if (!calls.contains(call)) {
            calls.add(call);
        }
    }

    @Override
    public void onCallTerminated(Call call) {
        sendIntent("com.evrizo.mobile.android.terminated", call);
        calls.remove(call);
        announced.remove(call.getUniqueId());
        answered.remove(call.getUniqueId());
        tracked.remove(call.getUniqueId());
        if (currentCall == call) {
            currentCall = null;
        }
    }

    @Override
    public void onCallStateChanged(Call call, Call.CallStates state) {
        if (state == Call.CallStates.Idle || state == Call.CallStates.Terminated) {
            return;
        }
        if (state == Call.CallStates.Connected && call.isIncoming()) {
            answered.add(call.getUniqueId());
        }
        if (announced.add(call.getUniqueId())) {
            currentCall = call;
            sendIntent("com.evrizo.mobile.android.voipcall", call);
        } else {
            sendIntent("com.evrizo.mobile.android.update_state", call);
        }
    }

    @Override
    public void onCallDurationChanged(Call call, long callDurationMillis) {
    }

    @Override
    public void onCallQualityChanged(Call call, double quality) {
    }

    @Override
    public void onCallCapabilitiesChanged(Call call) {
        sendIntent("com.evrizo.mobile.android.update_state", call);
    }

    @Override
    public void onCallRemotePartyChanged(Call call) {
        sendIntent("com.evrizo.mobile.android.update_state", call);
    }

    @Override
    public void onCallTransferStatusChanged(Call call, TransferStatus transferStatus) {
        Logger.debug(TAG, "transfer of " + call.getUniqueId() + ": " + transferStatus);
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private boolean isEnded(Call call) {
        return call.getCallState().ordinal() >= Call.CallStates.Transferred.ordinal();
    }

    /** The voipcall intent opens the main screen on the call, so it names that activity. */
    private void sendIntent(String action, Call call) {
        if (intentListener == null) {
            return;
        }
        Intent intent = new Intent(EvrizoApplication.requireInstance(), MainFragmentActivity.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("callId", call.getUniqueId());
        intentListener.onIntent(intent);
    }
}
