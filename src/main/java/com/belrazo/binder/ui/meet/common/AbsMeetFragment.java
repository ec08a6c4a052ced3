/*
 * Base fragment for the in-call screen. It inflates the call layout, wires the keypad and end
 * buttons, and turns the call states it is told into UI. A CONNECTED state records the start time
 * once and queues the duration message on mHandler, and a terminal state hands over to the
 * subclass's onPostQuitMeet. Tones play through one ToneGenerator created on first use. onDestroy
 * cancels handler work, releases the generator, and detaches and unregisters the presenter.
 */
package com.belrazo.binder.ui.meet.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belrazo.binder.model.util.CoreStringUtil;
import com.belrazo.binder.ui.base.MXFragment;
import com.belrazo.binder.ui.meet.LiveMeetPresenterImpl;

import com.belrazo.sdk.R;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk2.meet.model.CallState;

/**
 * The in-call screen of a voice call: peer, status, duration, keypad and hang-up. It shows the
 * call view for a call between two, and only the meet time once more people are in.
 * Message 1004 of mHandler refreshes the duration; subclasses post it again each second.
 */
public abstract class AbsMeetFragment extends MXFragment {
    /**
     * Set by subclasses; the end button and onDestroy both cope with it being null.
     */
    protected LiveMeetPresenterImpl mPresenter;
    protected Handler mHandler;
    /**
     * Stays 0 until the first CONNECTED state, and later CONNECTED states leave it alone, so a
     * reconnect keeps the running duration.
     */
    protected long mStartTime;
    protected User mPeer;
    protected TextView mTvStatus;
    protected TextView mTvDuration;
    protected TextView mTvMeetTime;
    protected View mBtnKeypad;
    /**
     * Set through the presenter's endCall before the session is ended.
     */
    protected boolean mIsEndBySelf;

    /**
     * True while the one-to-one view is shown; onCallViewCreated sets it and onCallUserExceed
     * clears it.
     */
    private boolean callUi;
    private ToneGenerator toneGenerator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback sees only messages without a Runnable, so Runnables posted by finish still
        // run; every other message is consumed here.
        mHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 1004) {
                updateCallDuration();
            }
            return true;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_meet_call, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvStatus = view.findViewById(R.id.tv_status);
        mTvDuration = view.findViewById(R.id.tv_duration);
        mTvMeetTime = view.findViewById(R.id.tv_meet_time);
        mBtnKeypad = view.findViewById(R.id.btn_keypad);
        mBtnKeypad.setOnClickListener(v -> showKeypad());
        view.findViewById(R.id.btn_end_call).setOnClickListener(v -> {
            // Without a presenter there is no session to end, so the screen just closes.
            if (mPresenter != null) {
                mPresenter.endCall();
            } else {
                finishAtOnce();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Dropping every pending message and Runnable stops the duration refresh and any
            // delayed finish from running on a destroyed fragment.
            mHandler.removeCallbacksAndMessages(null);
        }
        stopRingbackTone();
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        if (mPresenter != null) {
            // The view is detached before the presenter leaves EventBus.
            mPresenter.onViewDestroy();
            mPresenter.cleanup();
        }
        super.onDestroy();
    }

    /** Shows the one-to-one call view: the peer and the call status. */
    protected void onCallViewCreated() {
        callUi = true;
        // Reads mRootView, so this works only after onCreateView; the name is built from the
        // peer's first name, last name and email.
        TextView peerName = mRootView.findViewById(R.id.tv_peer_name);
        if (mPeer != null) {
            peerName.setText(CoreStringUtil.getFullName(mPeer.getFirstName(), mPeer.getLastName(), null, mPeer.getEmail()));
        }
        peerName.setVisibility(View.VISIBLE);
        mTvMeetTime.setVisibility(View.GONE);
    }

    /** More than two people are in, or the call is gone: the screen shows the meet view. */
    public void onCallUserExceed() {
        callUi = false;
        // May run when there is no view yet; then only the flag changes.
        if (mRootView != null) {
            mRootView.findViewById(R.id.tv_peer_name).setVisibility(View.GONE);
            mTvStatus.setVisibility(View.GONE);
            mTvDuration.setVisibility(View.GONE);
            mTvMeetTime.setVisibility(View.VISIBLE);
        }
    }

    private void showKeypad() {
        final String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
        // The tapped row index picks the key, so the tenth row (index 9) sends *.
        new AlertDialog.Builder(requireContext())
                .setItems(keys, (dialog, which) -> callDtmf(keys[which]))
                .show();
    }

    protected boolean isCallUi() {
        return callUi;
    }

    protected FragmentManager getRetainedChildFragmentManager() {
        return getChildFragmentManager();
    }

    /** Told by the presenter whenever the call's state moves. */
    public void onCallStateChanged(CallState state) {
        updateCallState(state);
        // Every terminal state that arrives calls onPostQuitMeet; a null state only goes through
        // updateCallState.
        if (state != null && state.isTerminal()) {
            onPostQuitMeet();
        }
    }

    /** The user hung up on this side. */
    public void setEndBySelf() {
        mIsEndBySelf = true;
    }

    protected void updateCallState(CallState state) {
        if (state == CallState.CONNECTED) {
            if (mStartTime == 0) {
                mStartTime = System.currentTimeMillis();
            }
            if (mTvStatus != null) {
                mTvStatus.setVisibility(View.GONE);
            }
            // Removing any pending 1004 first keeps a single refresh in the queue when CONNECTED
            // arrives again.
            mHandler.removeMessages(1004);
            mHandler.sendMessage(mHandler.obtainMessage(1004, 1004, 0));
        }
    }

    /**
     * Empty by default; a subclass overrides it to draw the time since mStartTime.
     */
    protected void updateCallDuration() {
    }

    /** Called once the call is over. */
    protected abstract void onPostQuitMeet();

    /**
     * Keypad choices land here; it is empty until a subclass overrides it to send the key.
     */
    public void callDtmf(String key) {
    }

    public void playTone(int toneId, int duration) {
        tones().startTone(toneId, duration);
    }

    public void stopTone() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
        }
    }

    protected void playRingbackTone() {
        tones().startTone(ToneGenerator.TONE_SUP_RINGTONE);
    }

    protected void stopRingbackTone() {
        // Ringback shares the one generator, so this stops whatever tone is playing.
        stopTone();
    }

    private ToneGenerator tones() {
        if (toneGenerator == null) {
            // Created on first use on the voice call stream at half of MAX_VOLUME, that is 50 of
            // 100.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2);
        }
        return toneGenerator;
    }

    /** Closes the screen after delayMillis. */
    protected void finish(int resultCode, long delayMillis) {
        // resultCode is not used; the delay runs on mHandler, so onDestroy cancels a finish that
        // is still pending.
        mHandler.postDelayed(this::finishAtOnce, delayMillis);
    }

    protected void finishAtOnce() {
        Activity activity = getActivity();
        // Skipping a missing or finishing activity makes repeated calls harmless, such as a
        // delayed finish after a direct one.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
