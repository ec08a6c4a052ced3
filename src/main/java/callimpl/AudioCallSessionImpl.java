package callimpl;

import callsdk.audio.session.core.AudioCallSession;

import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.impl.MeetSessionImpl;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk2.meet.model.CallState;

/**
 * A voice call over a meet that LiveMeetManager runs. LiveMeetManager moves its state; the
 * listener hears each change, and the end.
 */
public class AudioCallSessionImpl implements AudioCallSession {
    private final User peerUser;
    private final Meet meet;
    private final MeetSessionImpl meetSession;
    private CallState state = CallState.CONNECTING;
    private Listener listener;

    public AudioCallSessionImpl(User peerUser, Meet meet, MeetSessionImpl meetSession) {
        this.peerUser = peerUser;
        this.meet = meet;
        this.meetSession = meetSession;
        LiveMeetManager.getInst().attachSession(this);
    }

    @Override
    public Meet getMeet() {
        return meet;
    }

    public MeetSessionImpl getMeetSession() {
        return meetSession;
    }

    @Override
    public User getPeerUser() {
        return peerUser;
    }

    @Override
    public CallState getState() {
        return state;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Moves the call to the state; a terminal state also ends the session. */
    public void setState(CallState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        Listener current = listener;
        if (current != null) {
            current.onCallStateChanged(newState);
            if (newState.isTerminal()) {
                current.onCallSessionEnded(this);
            }
        }
    }

    @Override
    public void endCall() {
        LiveMeetManager.getInst().leaveOrEndMeet(null);
    }

    /** The stand-in media engine carries no audio, so key presses go nowhere. */
    @Override
    public void sendDtmf(String key) {
    }
}
