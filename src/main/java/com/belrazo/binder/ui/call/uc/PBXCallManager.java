/*
 * One shared instance, reached through getInstance(), listens to whichever AudioCallSession
 * setCallSession() last gave it. A state change posts an UPDATE event, and the end of the session
 * posts an ENDED event and then drops the session. Each event carries the call of a
 * PbxCallSession, or otherwise the last ringing call. Reconnect callbacks post nothing.
 */
package com.belrazo.binder.ui.call.uc;

import callsdk.audio.session.core.AudioCallSession;

import com.belrazo.sdk2.meet.model.Call;
import com.belrazo.sdk2.meet.model.CallState;

import org.greenrobot.eventbus.EventBus;

import pbx.PbxCallSession;

/**
 * Holds the phone call ringing now and the phone call session in progress; each state change of
 * the session is posted on the EventBus as a CallEvent.
 */
public class PBXCallManager implements AudioCallSession.Listener {
    private static final PBXCallManager INSTANCE = new PBXCallManager();

    public enum CallEventType {
        UPDATE,
        ENDED
    }

    public static class CallEvent {
        private final CallEventType eventType;
        private final Call call;

        public CallEvent(CallEventType eventType, Call call) {
            this.eventType = eventType;
            this.call = call;
        }

        public CallEventType getEventType() {
            return eventType;
        }

        public Call getCall() {
            return call;
        }
    }

    private Call lastRingCall;
    private AudioCallSession callSession;

    private PBXCallManager() {
    }

    public static PBXCallManager getInstance() {
        return INSTANCE;
    }

    public Call getLastRingCall() {
        return lastRingCall;
    }

    public void setLastRingCall(Call call) {
        lastRingCall = call;
    }

    public AudioCallSession getCallSession() {
        return callSession;
    }

    public void setCallSession(AudioCallSession session) {
        // The old session loses this listener first, so it can post no events after being
        // replaced.
        if (callSession != null) {
            callSession.setListener(null);
        }
        callSession = session;
        if (session != null) {
            session.setListener(this);
        }
    }

    private Call currentCall() {
        // Without a session, or with a session that is not a PbxCallSession, the ringing call is
        // used instead, and it may be null.
        return callSession instanceof PbxCallSession ? ((PbxCallSession) callSession).getCall() : lastRingCall;
    }

    @Override
    public void onCallStateChanged(CallState callState) {
        EventBus.getDefault().post(new CallEvent(CallEventType.UPDATE, currentCall()));
    }

    @Override
    public void onCallSessionEnded(AudioCallSession session) {
        // The event is posted before the session is cleared, because after setCallSession(null)
        // currentCall() can only return the ringing call.
        EventBus.getDefault().post(new CallEvent(CallEventType.ENDED, currentCall()));
        setCallSession(null);
    }

    @Override
    public void onCallSessionReconnecting(AudioCallSession session) {
    }

    @Override
    public void onCallSessionReconnected(AudioCallSession session) {
    }

    @Override
    public void onCallSessionReconnectFailed(AudioCallSession session) {
    }
}
