/*
 * Runs the in-call screen for a PBX audio call on top of AbsMeetFragment, which supplies
 * mPresenter, mHandler, mStartTime and the status, duration and keypad views. onCreate takes the
 * call from the "call_item" argument and otherwise from the PbxCallSession held in PBXCallManager,
 * then wraps that session in LiveMeetPresenterImpl. updateCallState maps each CallState to status
 * text, ringback tone, keypad state and closing the screen. updateCallDuration shows the elapsed
 * time while connected and reposts its handler message every second, and onResume starts that loop
 * when the call is already connected.
 */
package com.belrazo.binder.ui.call.uc;

import callsdk.audio.session.core.AudioCallSession;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.LiveMeetPresenterImpl;
import com.belrazo.binder.ui.meet.common.AbsMeetFragment;
import com.belrazo.binder.ui.util.FragmentUtil;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.meetsdk.Participant;
import com.belrazo.sdk.R;
import com.belrazo.sdk2.meet.model.Call;
import com.belrazo.sdk2.meet.model.ClientType;
import com.belrazo.sdk2.meet.model.CallState;
import com.belrazo.util.Log;

import java.util.List;

import pbx.PbxCallSession;

/**
 * 处理基本功能按键和状态(时间/状态)显示
 */
public class PBXCallFragment extends AbsMeetFragment {
    private static final String TAG = PBXCallFragment.class.getSimpleName();
    private Call call;

    private Call getCallArgument() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getParcelable("call_item");
    }

    private String getPeerNumberArgument() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getString("call_peer_number");
    }

    private boolean isCallFinished() {
        // True when there is no call or the call is a dial-out call. updateCallState uses it to
        // decide on status text, the failure alert and the ringback tone.
        return call == null || call.isDialOutCall();
    }

    public static PBXCallFragment newInstance() {
        return new PBXCallFragment();
    }

    @Override
    public void callDtmf(String key) {
        // Ignored while no presenter exists, for example after onCreate returned early.
        if (mPresenter != null) {
            mPresenter.sendDtmfCode(key);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the application is not initialized, the host activity is finished and setup is
        // skipped, which leaves call and mPresenter null.
        if (!ApplicationDelegate.isInitialized()) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            return;
        }

        call = getCallArgument();
        getPeerNumberArgument();
        Log.i(TAG, "onCreate: mCall={}", call);

        AudioCallSession callSession = PBXCallManager.getInstance().getCallSession();
        if (callSession != null) {
            // The argument takes priority; the session's call is used only when no call argument
            // was passed.
            if (call == null && callSession instanceof PbxCallSession) {
                call = ((PbxCallSession) callSession).getCall();
            }
        }

        // The presenter is built even when no session is stored, in which case it receives null.
        mPresenter = new LiveMeetPresenterImpl(callSession);
        mPresenter.initialize(null);
    }

    @Override
    protected void onPostQuitMeet() {
        // Closes at once only when LiveMeetManager reports no call in progress.
        if (!LiveMeetManager.getInst().isInCall()) {
            finishAtOnce();
        }
    }

    @Override
    public void onResume() {
        // Restarts the one-second duration message after a resume, using the call's own start
        // time, but only if the call is already connected.
        if (mHandler != null && call != null) {
            CallState status = call.getState();
            if (status == CallState.CONNECTED) {
                mStartTime = call.getStartTime();
                Message msg = mHandler.obtainMessage(1004, 1004, 0);
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Participant> allParticipants = LiveMeetManager.getInst().getAllParticipants();
        // More than two participants, or no call in progress, hands off to onCallUserExceed.
        // Otherwise the call controls are built once, skipped when the control container already
        // holds a fragment.
        if ((allParticipants != null && allParticipants.size() > 2) || !LiveMeetManager.getInst().isInCall()) {
            super.onCallUserExceed();
        } else {
            if (FragmentUtil.findFragmentById(getRetainedChildFragmentManager(), R.id.meet_control_container) == null) {
                onCallViewCreated();
                mBtnKeypad.setVisibility(View.VISIBLE);
                mBtnKeypad.setEnabled(true);
            }
        }
        if (mPresenter != null) {
            mPresenter.onViewCreate(this);
        }
    }

    @Override
    public void playTone(int toneId, int duration) {

    }

    @Override
    public void stopTone() {

    }

    @Override
    protected void updateCallDuration() {
        if (call == null) {
            Log.w(TAG, "updateCallDuration: no call object");
            return;
        }
        if (mStartTime > 0 && call.getState() == CallState.CONNECTED) {
            if (mTvDuration != null) {
                // Whole seconds since the start time. For example, a start 75,000 ms ago gives 75,
                // which formatElapsedTime renders as "01:15".
                long myDuration = (System.currentTimeMillis() - mStartTime) / 1000;
                mTvDuration.setText(DateUtils.formatElapsedTime(myDuration));
                mTvDuration.setVisibility(View.VISIBLE);
            }
            if (mTvStatus != null) {
                mTvStatus.setVisibility(View.GONE);
            }
        } else {
            if (mTvDuration != null) {
                mTvDuration.setVisibility(View.GONE);
            }
            if (mTvStatus != null) {
                mTvStatus.setVisibility(View.VISIBLE);
            }
        }
        // Reposted whatever the state, so once started the one-second loop keeps running while
        // mHandler exists.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(1004, 1004, 0);
            mHandler.sendMessageDelayed(msg, 1000);
        }

    }

    @Override
    protected void updateCallState(CallState status) {
        Log.i(TAG, "updateCallState: state={}", status);
        if (status != null) {
            if (mTvStatus != null) {
                mTvStatus.setVisibility(View.VISIBLE);
            }
            switch (status) {
                case INITIALIZED:

                    break;
                case RINGING:
                    if (mTvStatus != null) {
                        if (isCallFinished()) {
                            mTvStatus.setText(R.string.Ringing);
                        }
                    }
                    break;
                case ENDED:

                    if (mTvStatus != null) {
                        mTvStatus.setText(R.string.UC_Call_ended);
                    }

                    // When the peer is a phone and this side did not end the call, the presenter
                    // also ends it before the screen closes.
                    if (call != null && call.getPeerClientType() == ClientType.PHONE && !mIsEndBySelf) {
                        if (mPresenter != null) {
                            mPresenter.endCall();
                        }
                    }
                    finish(0, 2000);
                    break;
                case FAILED:
                    if (mTvStatus != null) {
                        mTvStatus.setText(R.string.Call_failed);
                    }
                    if (isCallFinished()) {
                        // For a missing or dial-out call, a failure shows an alert and the screen
                        // closes only when it is cancelled. Other calls close like the other
                        // ending states.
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
                case DECLINED:
                    if (mTvStatus != null) {
                        if (isCallFinished()) {
                            mTvStatus.setText(R.string.Call_busy);
                        }
                    }
                    // Only a dial-out call also ends through the presenter after a decline.
                    if (call != null && call.isDialOutCall()) {
                        if (mPresenter != null) {
                            mPresenter.endCall();
                        }
                    }
                    finish(0, 2000);

                    break;
                case NO_ANSWER:
                    if (mTvStatus != null) {
                        if (isCallFinished()) {
                            mTvStatus.setText(R.string.No_Response);
                        }
                    }
                    finish(0, 2000);

                    break;
                case CANCELED:
                    if (mTvStatus != null) {
                        if (isCallFinished()) {
                            mTvStatus.setText(R.string.UC_Call_canceled);
                        }
                    }
                    finish(0, 2000);
                    break;
                default:
                    // States without their own case, such as CONNECTED, fall through to the base
                    // class.
                    super.updateCallState(status);
            }
        }
        // The ringback tone is handled only when there is no call or the call is a dial-out call.
        // It plays in RINGING and stops on any other state, including null.
        if (isCallFinished()) {
            if (status == CallState.RINGING) {
                playRingbackTone();
            } else {
                stopRingbackTone();
            }
        }
        boolean isConnected = status == CallState.CONNECTED;
        final ClientType type;
        if (call != null) {
            type = call.getPeerClientType();
        } else {
            type = ClientType.INVALID;
        }
        if (mBtnKeypad != null) {
            // The DTMF keypad is shown and enabled only while CONNECTED.
            mBtnKeypad.setVisibility(status != CallState.CONNECTED ? View.GONE : View.VISIBLE);
            mBtnKeypad.setEnabled(isConnected);
        }
    }
}
