package callsdk.audio.session.core;

import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk2.meet.model.CallState;

/** A VoIP audio call with one peer, held in a meet. */
public interface AudioCallSession {
    /** Hears the call's state and connection. */
    interface Listener {
        void onCallStateChanged(CallState state);

        void onCallSessionEnded(AudioCallSession session);

        void onCallSessionReconnecting(AudioCallSession session);

        void onCallSessionReconnected(AudioCallSession session);

        void onCallSessionReconnectFailed(AudioCallSession session);
    }

    Meet getMeet();

    User getPeerUser();

    CallState getState();

    void setListener(Listener listener);
}
