package pbx;

import callimpl.AudioCallSessionImpl;

import com.belrazo.sdk2.meet.model.Call;

/**
 * A voice call with a phone or PBX peer, as one call of the user's call log.
 */
public class PbxCallSession extends AudioCallSessionImpl {
    private final Call call;

    public PbxCallSession(Call call) {
        super(call.getPeerUser(), null, null);
        this.call = call;
    }

    public Call getCall() {
        return call;
    }
}
