/*
 * Ties one call session to its in-call fragment. initialize subscribes to the default EventBus and
 * cleanup unsubscribes. onViewCreate attaches the view and onViewDestroy detaches it, and call
 * state events reach the view on the main thread only while both hold. The fragment calls
 * onViewDestroy and then cleanup when it is destroyed.
 */
package com.belrazo.binder.ui.meet;

import callsdk.audio.session.core.AudioCallSession;

import com.belrazo.binder.ui.call.mxaudio.MXAudioCallManager;
import com.belrazo.binder.ui.call.uc.PBXCallManager;
import com.belrazo.binder.ui.meet.common.AbsMeetFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives an in-call screen from its call session: state changes from the session managers' bus
 * events reach the view, and the view's keys and hang-up reach the session.
 */
public class LiveMeetPresenterImpl {
    private final AudioCallSession session;
    private AbsMeetFragment view;

    public LiveMeetPresenterImpl(AudioCallSession session) {
        this.session = session;
    }

    public void initialize(Object data) {
        // EventBus refuses a subscriber registered twice, so a repeated initialize is guarded;
        // data is not read.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onViewCreate(AbsMeetFragment view) {
        this.view = view;
        if (session != null) {
            // The current state is pushed at once, so a view created mid-call shows it without
            // waiting for the next event.
            view.onCallStateChanged(session.getState());
        }
    }

    public void onViewDestroy() {
        view = null;
    }

    public void cleanup() {
        EventBus.getDefault().unregister(this);
    }

    public void sendDtmfCode(String key) {
        if (session != null) {
            session.sendDtmf(key);
        }
    }

    public void endCall() {
        // The view is flagged before the session ends, so the flag is already set whatever state
        // change the hang-up triggers.
        if (view != null) {
            view.setEndBySelf();
        }
        if (session != null) {
            session.endCall();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallSessionEvent(MXAudioCallManager.CallSessionEvent event) {
        // The identity comparison drops events for other sessions, and other event types are
        // dropped too.
        if (event.getCallSession() == session && view != null
                && event.getEventType() == MXAudioCallManager.CallSessionEventType.CALL_STATE_CHANGED) {
            view.onCallStateChanged(session.getState());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPbxCallEvent(PBXCallManager.CallEvent event) {
        // A PBX event is acted on only while the PBX manager's current session is this presenter's
        // session.
        if (PBXCallManager.getInstance().getCallSession() == session && view != null && session != null) {
            view.onCallStateChanged(session.getState());
        }
    }
}
