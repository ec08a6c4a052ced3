/*
 * Hosts the audio call screen on top of AbsMeetFragment, driven by the session held in the
 * MXAudioCallManager singleton. onCreate takes that session's meet and peer and builds a
 * LiveMeetPresenterImpl around it. onViewCreated then either takes the base "too many users" path
 * or builds the call view, and it hands the view to the presenter. onResume posts message 1004,
 * which updateCallDuration re-posts once a second to refresh the elapsed time. updateCallState
 * maps terminal states to status text plus a finish call, and it starts or stops the ringback tone
 * for the host.
 */
package com.belrazo.binder.ui.call.mxaudio;

import callsdk.audio.session.core.AudioCallSession;

import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.LiveMeetPresenterImpl;
import com.belrazo.binder.ui.meet.common.AbsMeetFragment;
import com.belrazo.binder.ui.util.FragmentUtil;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.meetsdk.Participant;
import com.belrazo.sdk.R;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk2.meet.model.CallState;
import com.belrazo.util.Log;

import java.util.List;

public class AudioCallFragment extends AbsMeetFragment {
    private static final String TAG = AudioCallFragment.class.getSimpleName();
    private Meet meet;

    /**
     * Reads the fallback peer from the "call_peer_user" argument, or returns null when the
     * fragment has no arguments.
     */
    private User getCallPeerUser() {
        if (getArguments() == null)
            return null;
        return super.getArguments().getParcelable("call_peer_user");
    }

    /**
     * CONNECTING counts as connected, so the duration can show while the call is still connecting,
     * provided mStartTime is set.
     */
    private boolean isCallConnected() {
        AudioCallSession audioCallSession = MXAudioCallManager.getInstance().getCallSession();
        return audioCallSession != null && (audioCallSession.getState() == CallState.CONNECTED || audioCallSession.getState() == CallState.CONNECTING);
    }

    public static AudioCallFragment newInstance() {
        return new AudioCallFragment();
    }

    @Override
    public void onCallUserExceed() {
        super.onCallUserExceed();
        stopRingbackTone();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any presenter is built, which is why onViewCreated checks mPresenter for
        // null.
        if (!ApplicationDelegate.isInitialized()) {
            return;
        }
        AudioCallSession callSession = MXAudioCallManager.getInstance().getCallSession();
        if (null != callSession) {
            meet = callSession.getMeet();
            mPeer = callSession.getPeerUser();
            // The session's own peer wins, and the fragment argument is used only when the session
            // has none.
            if (null == mPeer) {
                mPeer = getCallPeerUser();
            }
        }
        // The presenter is built even when no session exists, so it receives a null session in
        // that case.
        mPresenter = new LiveMeetPresenterImpl(callSession);
        mPresenter.initialize(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onPostQuitMeet() {
        // The fragment closes at once only when no call remains, and otherwise stays open.
        if (!LiveMeetManager.getInst().isInCall()) {
            super.finishAtOnce();
        }
    }

    @Override
    public void onResume() {
        // The tick starts only when onCreate found a session with a meet. The start time comes
        // from LiveMeetManager, so a recreated screen keeps counting from the real start rather
        // than from zero.
        if (mHandler != null && null != meet) {
            mStartTime = LiveMeetManager.getInst().getMeetStartedTimestamp();
            Message msg = mHandler.obtainMessage(1004, 1004, 0);
            mHandler.sendMessageDelayed(msg, 1000);
        }

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<Participant> participantList = LiveMeetManager.getInst().getAllParticipants();
        // More than two participants, or no call at all, takes the base exceed path. Calling super
        // directly skips this class's override, so the ringback tone is not stopped here.
        if ((null != participantList && participantList.size() > 2) || !LiveMeetManager.getInst().isInCall()) {
            super.onCallUserExceed();
        }
        else if(null == FragmentUtil.findFragmentById(this.getRetainedChildFragmentManager(), R.id.meet_control_container))
        {
            // The call view is built only when the control container holds no retained child
            // fragment, which avoids adding it twice after recreation.
            onCallViewCreated();
        }

        if(null != mPresenter)
        {
            mPresenter.onViewCreate(this);
        }
    }

    @Override
    protected void updateCallDuration() {
        // Example: mStartTime 75,000 ms before now gives (75000)/1000 = 75 seconds, which
        // formatElapsedTime shows as "01:15". When the call is not connected, the status text
        // shows instead of the time.
        if (isCallUi()) {
            if (mStartTime > 0 && isCallConnected()) {
                mTvDuration.setText(DateUtils.formatElapsedTime((System.currentTimeMillis() - mStartTime) / 1000));
                mTvDuration.setVisibility(View.VISIBLE);
                mTvStatus.setVisibility(View.GONE);
            } else {
                mTvDuration.setVisibility(View.GONE);
                mTvStatus.setVisibility(View.VISIBLE);
            }
        } else if (null != mTvMeetTime) {
            if (mStartTime > 0 && isCallConnected()) {
                mTvMeetTime.setText(DateUtils.formatElapsedTime((System.currentTimeMillis() - mStartTime) / 1000));
                mTvMeetTime.setVisibility(View.VISIBLE);
            } else {
                mTvMeetTime.setVisibility(View.GONE);
            }
        }
        // Re-posts on every run, whichever branch was taken, so the one-second tick continues for
        // as long as mHandler exists.
        if (null != mHandler) {
            Message msg = mHandler.obtainMessage(1004, 1004, 0);
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    @Override
    protected void updateCallState(CallState state) {
        Log.i(TAG, "updateCallState: state={}", state);
        // State changes are ignored when the fragment is detached or not showing the call UI.
        if (null == getActivity() || !isCallUi()) {
            return;
        }
        Meet meet = this.meet;
        boolean isHost = (meet != null && meet.getHost() != null && meet.getHost().isMyself());
        boolean isCalled = false;
        if (null != state) {
            if (null != mTvStatus) {
                mTvStatus.setVisibility(View.VISIBLE);
            }

            switch (state) {
                case INITIALIZED:
                    break;
                case ENDED:
                    // Clears both the local and the shared start time, so the duration stops
                    // showing and a later call does not inherit this start.
                    mStartTime = 0;
                    LiveMeetManager.getInst().setMeetStartedTimestamp(0);
                    if (null != mTvStatus) {
                        mTvStatus.setText(R.string.UC_Call_ended);
                    }
                    // ENDED, CANCELED and NO_ANSWER each set their own status text and then make
                    // the same finish(0, 2000) call.
                    finish(0, 2000);
                    break;
                case CANCELED:
                    if (null != mTvStatus) {
                        mTvStatus.setText(R.string.UC_Call_canceled);
                    }
                    finish(0, 2000);
                    break;
                case NO_ANSWER:
                    if (null != mTvStatus) {
                        mTvStatus.setText(R.string.No_Response);
                    }
                    finish(0, 2000);
                    break;
                case FAILED:
                    if (null != mTvStatus) {
                        mTvStatus.setText(R.string.Call_failed);
                    }
                    // The host gets an alert and finishes with no delay only once it is dismissed.
                    // The other side finishes like the other terminal states.
                    if (isHost) {
                        MXAlertDialog.showAlert(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.Unable_to_make_the_call_Please_try_again_later), new MXAlertDialog.OnAlertDialogListener() {
                            @Override
                            public void onCancelled() {
                                finish(0, 0);
                            }
                        });
                    } else {
                        finish(0, 2000);
                    }
                    break;
                default:
                    // Every other state, including CONNECTED and CONNECTING, is handled by the
                    // base class.
                    super.updateCallState(state);
                    break;
            }
        }
        // Computed after the switch, and it is false for a null state.
        isCalled = (state == CallState.CONNECTED || state == CallState.CONNECTING);

        if (isHost) {
            // For the host, a null state means nothing has been reported yet, so "Calling" shows
            // and the ringback plays until CONNECTING, CONNECTED or a terminal state arrives.
            if (null == state) {
                mTvStatus.setText(R.string.Calling_);
                playRingbackTone();
            }
            if(isCalled || state == CallState.ENDED || state == CallState.CANCELED
                    || state == CallState.NO_ANSWER || state == CallState.FAILED) {
                stopRingbackTone();
            }
        }
    }
}
