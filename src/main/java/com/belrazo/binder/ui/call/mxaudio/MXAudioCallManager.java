/*
 * Holds the current AudioCallSession for the whole process and registers itself as that session's
 * listener. It re-posts state changes and meet starts as CallSessionEvent objects on the default
 * EventBus. AudioCallFragment reads the session from here. Reconnect events are ignored, and
 * session end clears both the stored session and callbackHash.
 */
package com.belrazo.binder.ui.call.mxaudio;

import callsdk.audio.session.core.AudioCallSession;

import com.belrazo.sdk.meet.model.MeetSession;
import com.belrazo.sdk2.meet.model.CallState;

import org.greenrobot.eventbus.EventBus;

public class MXAudioCallManager implements AudioCallSession.Listener {
    private static MXAudioCallManager instance;
    private AudioCallSession callSession;
    /**
     * Stored for callers and reset to 0 whenever the session is reset.
     */
    private int callbackHash;

    public enum CallSessionEventType {
        MEET_STARTED,
        ENDED,
        CALL_STATE_CHANGED
    }

    /**
     * An inner class, so each event holds its manager. data is set only for CALL_STATE_CHANGED,
     * where it carries the CallState.
     */
    public class CallSessionEvent {
        private AudioCallSession callSession;
        private CallSessionEventType eventType;
        private Object data;

        public CallSessionEvent(AudioCallSession session, CallSessionEventType eventType) {
            this.callSession = session;
            this.eventType = eventType;
        }

        public AudioCallSession getCallSession() {
            return callSession;
        }

        public Object getData() {
            return data;
        }

        public CallSessionEventType getEventType() {
            return eventType;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    private MXAudioCallManager() {
    }

    /**
     * Detaches the listener before dropping the reference, so the ended session no longer reports
     * to this manager.
     */
    private void resetCallSession() {
        if (null != callSession) {
            callSession.setListener(null);
            callSession = null;
        }
        callbackHash = 0;
    }

    /**
     * Creates the instance lazily. The second check inside the lock stops two threads from each
     * creating one.
     */
    public static MXAudioCallManager getInstance() {
        if (instance == null) {
            synchronized (MXAudioCallManager.class) {
                if (instance == null) {
                    instance = new MXAudioCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passing null clears the reference but leaves callbackHash unchanged, unlike
     * resetCallSession.
     */
    public void setCallSession(AudioCallSession callSession) {
        this.callSession = callSession;
        if (this.callSession != null) {
            this.callSession.setListener(this);
        }
    }

    public AudioCallSession getCallSession() {
        return callSession;
    }

    public int getCallbackHash() {
        return callbackHash;
    }

    public void setCallbackHash(int callbackHash) {
        this.callbackHash = callbackHash;
    }

    @Override
    public void onCallStateChanged(CallState callState) {
        // The event carries the stored session, not a parameter, so it reflects whatever
        // setCallSession last stored.
        CallSessionEvent event = new CallSessionEvent(callSession, CallSessionEventType.CALL_STATE_CHANGED);
        event.setData(callState);
        EventBus.getDefault().post(event);
    }

    /**
     * Not part of the Listener interface, and the posted event carries the given session with no
     * data.
     */
    public void onMeetStarted(AudioCallSession callSession, MeetSession meetSession) {
        CallSessionEvent event = new CallSessionEvent(callSession, CallSessionEventType.MEET_STARTED);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onCallSessionEnded(AudioCallSession callSession) {
        // Ignores the argument and resets whichever session is stored.
        resetCallSession();
    }

    @Override
    public void onCallSessionReconnecting(AudioCallSession audioCallSession) {

    }

    @Override
    public void onCallSessionReconnected(AudioCallSession audioCallSession) {

    }

    @Override
    public void onCallSessionReconnectFailed(AudioCallSession audioCallSession) {

    }
}
