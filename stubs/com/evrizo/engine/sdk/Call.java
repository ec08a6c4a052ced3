// Stand-in for the native telephony engine (not in this project): a call whose state moves on over time.
package com.evrizo.engine.sdk;

import android.os.SystemClock;

public class Call {
    /** The order is the engine's: AudioController switches on the ordinals. */
    public enum CallStates {
        Idle, Calling, EarlyMedia, Ringing, Busy, Connecting, Failed, Connected, Holding, OnHold, Resuming,
        RemoteHold, BlindTransferring, Transferred, Declining, Declined, Disconnecting, Disconnected, Terminated
    }

    static final long STEP_MS = 500;
    static final long DURATION_TICK_MS = 1000;

    private final CallService service;
    private final String uniqueId;
    private final String remotePartyId;
    private final boolean incoming;
    private final boolean conference;
    private boolean pending;
    private boolean muted;
    private String remotePartyDisplayName;
    private CallStates state = CallStates.Idle;
    private long connectedAt;

    Call(CallService service, String uniqueId, String remotePartyId, boolean incoming, boolean conference, boolean pending) {
        this.service = service;
        this.uniqueId = uniqueId;
        this.remotePartyId = remotePartyId;
        this.incoming = incoming;
        this.conference = conference;
        this.pending = pending;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public CallStates getCallState() {
        return state;
    }

    public String getRemotePartyId() {
        return remotePartyId;
    }

    /** The caller's name as the push or the signalling reported it; null when none was given. */
    public String getRemotePartyDisplayName() {
        return remotePartyDisplayName;
    }

    void setRemotePartyDisplayName(String name) {
        remotePartyDisplayName = name;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isConference() {
        return conference;
    }

    /** An incoming call reported from a push that nobody has answered or declined yet. */
    public boolean isPending() {
        return pending;
    }

    public boolean isMuted() {
        return muted;
    }

    /** Seconds since the call was first connected, 0 before (the call notification reads seconds). */
    public long getDuration() {
        return connectedMillis() / 1000;
    }

    private long connectedMillis() {
        return connectedAt == 0 ? 0 : SystemClock.elapsedRealtime() - connectedAt;
    }

    public boolean canTransfer() {
        return state == CallStates.Connected || state == CallStates.OnHold;
    }

    public void answer() {
        if (incoming && state == CallStates.Ringing) {
            pending = false;
            service.handler.removeCallbacksAndMessages(this);
            moveTo(CallStates.Connecting);
            later(STEP_MS, () -> moveTo(CallStates.Connected));
        }
    }

    public void decline() {
        if (incoming && state == CallStates.Ringing) {
            pending = false;
            end(CallStates.Declining, STEP_MS, CallStates.Declined);
        }
    }

    public void hangup() {
        if (isActive()) {
            pending = false;
            end(CallStates.Disconnecting, STEP_MS, CallStates.Disconnected);
        }
    }

    public void hold() {
        if (state == CallStates.Connected) {
            moveTo(CallStates.Holding);
            later(STEP_MS, () -> moveTo(CallStates.OnHold));
        }
    }

    public void resume() {
        if (state == CallStates.OnHold) {
            moveTo(CallStates.Resuming);
            later(STEP_MS, () -> moveTo(CallStates.Connected));
        }
    }

    public void mute() {
        setMuted(true);
    }

    public void unmute() {
        setMuted(false);
    }

    /** Sends one DTMF digit (0-9, *, #, A-D) on a connected call; returns whether it was sent. */
    public boolean sendDtmf(char digit) {
        boolean sent = state == CallStates.Connected && "0123456789*#ABCD".indexOf(Character.toUpperCase(digit)) >= 0;
        service.log("DTMF " + digit + (sent ? " sent on " : " refused on ") + uniqueId);
        return sent;
    }

    /** Blind transfer: the call is handed to the destination and then ends here. */
    public void transferTo(String destination) {
        if (!canTransfer() || !service.isDialable(destination)) {
            service.notifyTransfer(this, CallStateListener.TransferStatus.Failed);
            return;
        }
        moveTo(CallStates.BlindTransferring);
        service.notifyTransfer(this, CallStateListener.TransferStatus.InProgress);
        later(STEP_MS, () -> {
            service.notifyTransfer(this, CallStateListener.TransferStatus.Succeeded);
            end(CallStates.Transferred, STEP_MS, CallStates.Disconnected);
        });
    }

    private void setMuted(boolean mute) {
        if (muted != mute && isActive()) {
            muted = mute;
            service.notifyCapabilities(this);
        }
    }

    /** A closing state held for holdMs, a second one, and half a second later Terminated. */
    void end(CallStates first, long holdMs, CallStates second) {
        service.handler.removeCallbacksAndMessages(this);
        moveTo(first);
        later(holdMs, () -> {
            moveTo(second);
            later(STEP_MS, () -> moveTo(CallStates.Terminated));
        });
    }

    void moveTo(CallStates newState) {
        if (state == CallStates.Terminated) {
            return;
        }
        state = newState;
        if (newState == CallStates.Connected && connectedAt == 0) {
            connectedAt = SystemClock.elapsedRealtime();
            later(DURATION_TICK_MS, this::tick);
        }
        service.notifyState(this, newState);
    }

    /** Runs the step on the main looper unless the call has ended or hangs up first. */
    void later(long delayMs, Runnable step) {
        service.handler.postAtTime(step, this, SystemClock.uptimeMillis() + delayMs);
    }

    /** Not yet in one of the closing states (Transferred and after). */
    private boolean isActive() {
        return state.ordinal() < CallStates.Transferred.ordinal();
    }

    private void tick() {
        if (isActive()) {
            service.notifyDuration(this, connectedMillis());
            later(DURATION_TICK_MS, this::tick);
        }
    }

    @Override
    public String toString() {
        return "Call{" + uniqueId + ", " + (incoming ? "from " : "to ") + remotePartyId + ", " + state + "}";
    }
}
