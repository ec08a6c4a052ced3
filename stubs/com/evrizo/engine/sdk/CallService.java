// Stand-in for the native telephony engine (not in this project): the calls in memory and their listeners.
package com.evrizo.engine.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrizo.engine.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class CallService {
    static final long REMOTE_ANSWER_MS = 3000;
    static final long TONE_MS = 2000;
    static final long RING_TIMEOUT_MS = 30000;

    final Handler handler = new Handler(Looper.getMainLooper());
    private final Engine engine;
    private final List<Call> calls = new ArrayList<>();
    private final Set<CallStateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final Set<CallLifecycleListener> lifecycleListeners = new CopyOnWriteArraySet<>();
    private final Set<CallsInterceptor> interceptors = new CopyOnWriteArraySet<>();

    CallService(Engine engine) {
        this.engine = engine;
    }

    public List<Call> getCalls() {
        return new ArrayList<>(calls);
    }

    public Call getCall(String callId) {
        for (Call call : calls) {
            if (TextUtils.equals(call.getUniqueId(), callId)) {
                return call;
            }
        }
        return null;
    }

    /**
     * Places a call. It rings out and the far end answers after three seconds; it fails when the engine
     * is not signed in, the network policy forbids the current network or the destination can't be
     * dialled, and it is busy when the destination is this account or already in a call here.
     */
    public Call makeCall(String destination) {
        Call call = add(new Call(this, UUID.randomUUID().toString(), destination, false, false, false));
        call.moveTo(Call.CallStates.Calling);
        if (!engine.isLoggedIn() || !engine.getNetworkService().allowsCalls() || !isDialable(destination)) {
            call.later(Call.STEP_MS, () -> call.end(Call.CallStates.Failed, TONE_MS, Call.CallStates.Disconnected));
        } else if (isBusy(call)) {
            call.later(Call.STEP_MS, () -> call.end(Call.CallStates.Busy, TONE_MS, Call.CallStates.Disconnected));
        } else {
            call.later(REMOTE_ANSWER_MS, () -> call.moveTo(Call.CallStates.Connecting));
            call.later(REMOTE_ANSWER_MS + Call.STEP_MS, () -> call.moveTo(Call.CallStates.Connected));
        }
        return call;
    }

    /**
     * A call announced by a push before its signalling: it rings as a pending call for at most
     * maxDuration ms. A call id already known is ignored.
     */
    public void reportPendingIncomingCallFromPushPayload(String callId, String evrizoCallId, String remotePartyDisplayName,
                                                         String remotePartyDisplayNumber, String remotePartyId, int maxDuration) {
        if (TextUtils.isEmpty(callId) || getCall(callId) != null) {
            return;
        }
        log("pending call " + callId + " (" + evrizoCallId + ") from " + remotePartyDisplayName + " " + remotePartyDisplayNumber);
        String remoteParty = TextUtils.isEmpty(remotePartyId) ? remotePartyDisplayNumber : remotePartyId;
        Call call = new Call(this, callId, remoteParty, true, false, true);
        call.setRemotePartyDisplayName(remotePartyDisplayName);
        incomingCall(call, maxDuration);
    }

    /** An incoming call that rings until answered, declined or RING_TIMEOUT_MS passes; null if refused. */
    Call incomingCall(Call call, long ringTimeoutMs) {
        int ringing = 0;
        for (Call other : calls) {
            if (other.isIncoming() && other.getCallState().ordinal() < Call.CallStates.Transferred.ordinal()) {
                ringing++;
            }
        }
        if (ringing >= engine.getConfiguration().getIncomingCallsLimit()) {
            log("incoming call " + call.getUniqueId() + " refused: limit reached");
            return null;
        }
        for (CallsInterceptor interceptor : interceptors) {
            if (!interceptor.onIncomingCall(call)) {
                log("incoming call " + call.getUniqueId() + " refused by the app");
                return null;
            }
        }
        add(call).moveTo(Call.CallStates.Ringing);
        call.later(ringTimeoutMs, () -> call.end(Call.CallStates.Disconnecting, Call.STEP_MS, Call.CallStates.Disconnected));
        return call;
    }

    /**
     * Joins two calls, one of them held, into one conference call on the bridge: the conference call
     * connects and the two legs end as transferred to it. Null unless both are up.
     */
    Call merge(Call first, Call second) {
        if (first == second || !isUp(first) || !isUp(second)) {
            return null;
        }
        Call conference = add(new Call(this, UUID.randomUUID().toString(), "conference", false, true, false));
        conference.setRemotePartyDisplayName(first.getRemotePartyId() + ", " + second.getRemotePartyId());
        conference.moveTo(Call.CallStates.Connecting);
        for (Call leg : new Call[] {first, second}) {
            leg.end(Call.CallStates.Transferred, Call.STEP_MS, Call.CallStates.Disconnected);
        }
        conference.later(Call.STEP_MS, () -> conference.moveTo(Call.CallStates.Connected));
        return conference;
    }

    private boolean isUp(Call call) {
        return call != null && calls.contains(call)
                && (call.getCallState() == Call.CallStates.Connected || call.getCallState() == Call.CallStates.OnHold);
    }

    Call conferenceCallback(String conferenceId) {
        return incomingCall(new Call(this, UUID.randomUUID().toString(), conferenceId, true, true, false), RING_TIMEOUT_MS);
    }

    public void registerCallStateListener(CallStateListener listener) {
        stateListeners.add(listener);
    }

    public void unRegisterCallStateListener(CallStateListener listener) {
        stateListeners.remove(listener);
    }

    public void registerCallServiceListener(CallLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void unregisterCallServiceListener(CallLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    public void addCallsInterceptor(CallsInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void removeCallsInterceptor(CallsInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    boolean isDialable(String destination) {
        return !TextUtils.isEmpty(destination) && destination.trim().matches("[+]?[0-9A-Za-z*#._@:-]+");
    }

    private boolean isBusy(Call call) {
        String target = call.getRemotePartyId().trim();
        if (engine.getConfiguration().getDeviceActivationInfo() != null
                && target.equalsIgnoreCase(engine.getConfiguration().getDeviceActivationInfo().getUser())) {
            return true;
        }
        for (Call other : calls) {
            if (other != call && target.equalsIgnoreCase(other.getRemotePartyId())) {
                return true;
            }
        }
        return false;
    }

    private Call add(Call call) {
        calls.add(call);
        engine.onCallCountChanged(calls.size());
        for (CallLifecycleListener listener : lifecycleListeners) {
            listener.onCallCreated(call);
        }
        call.moveTo(Call.CallStates.Idle);
        return call;
    }

    void notifyState(Call call, Call.CallStates state) {
        log(call + " -> " + state);
        engine.reportCall(call);
        for (CallStateListener listener : stateListeners) {
            listener.onCallStateChanged(call, state);
        }
        if (state == Call.CallStates.Terminated) {
            handler.removeCallbacksAndMessages(call);
            calls.remove(call);
            engine.onCallCountChanged(calls.size());
            for (CallLifecycleListener listener : lifecycleListeners) {
                listener.onCallTerminated(call);
            }
        }
    }

    void notifyDuration(Call call, long durationMs) {
        for (CallStateListener listener : stateListeners) {
            listener.onCallDurationChanged(call, durationMs);
        }
    }

    void notifyCapabilities(Call call) {
        for (CallStateListener listener : stateListeners) {
            listener.onCallCapabilitiesChanged(call);
        }
    }

    void notifyTransfer(Call call, CallStateListener.TransferStatus status) {
        for (CallStateListener listener : stateListeners) {
            listener.onCallTransferStatusChanged(call, status);
        }
    }

    void log(String message) {
        LogUtils.d("CallService", message);
    }
}
