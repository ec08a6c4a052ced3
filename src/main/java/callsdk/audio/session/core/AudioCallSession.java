package callsdk.audio.session.core;

import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk2.meet.model.CallState;

/**
 * A voice call running as a meet session: its meet, the peer, the call state, and the one
 * listener told of changes.
 */
public interface AudioCallSession {

    interface Listener {
        void onCallStateChanged(CallState callState);

        void onCallSessionEnded(AudioCallSession session);

        void onCallSessionReconnecting(AudioCallSession session);

        void onCallSessionReconnected(AudioCallSession session);

        void onCallSessionReconnectFailed(AudioCallSession session);
    }

    Meet getMeet();

    User getPeerUser();

    CallState getState();

    void setListener(Listener listener);

    /** Hangs up: the session ends for this side. */
    void endCall();

    void sendDtmf(String key);
}
