/*
 * Shows the ringing screen for an incoming call and lets the user accept or decline it. The Call
 * comes in under the "call_item" extra, and a looping ringtone plays only while the screen is in
 * the foreground. Accepting goes through LiveMeetManager to join the call, stores the resulting
 * session in PBXCallManager, then opens the call screen. Declining is handed to
 * IncomingCallPresenter, which is built at the end of onCreate, gets the call in initialize, gets
 * this view in onViewCreate, and reports updates back through onCallStateChanged. onDestroy clears
 * the ring call in PBXCallManager, detaches the presenter and releases the player.
 */
package com.belrazo.binder.ui.call.uc;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.MXImageLoader;
import com.belrazo.binder.ui.widget.RoundedImageView;
import com.belrazo.sdk.R;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk2.meet.model.Call;
import com.belrazo.sdk2.meet.model.CallState;
import com.belrazo.util.Log;

import callsdk.audio.session.core.AudioCallSession;

import mehdi.sakout.fancybuttons.FancyButton;

public class IncomingCallActivity extends AppCompatActivity implements View.OnClickListener, IncomingCallView {
    private static final String TAG = IncomingCallActivity.class.getSimpleName();
    /**
     * Null when the start intent had no "call_item" extra, so every use is guarded by a null
     * check.
     */
    private Call call;
    private RoundedImageView avatarView;
    private TextView callerNameView;
    private FancyButton declineButton;
    private FancyButton acceptButton;
    private IncomingCallPresenter presenter;
    /**
     * Created in onCreate, started in onResume, paused in onPause and released and nulled in
     * onDestroy, so it only sounds while the screen is in the foreground.
     */
    private MediaPlayer ringtonePlayer;

    /**
     * A non-null result from checkMeetPreconditions stops the accept with nothing else done, and
     * the ringing screen stays open.
     */
    private void acceptCall() {
        if (LiveMeetManager.getInst().checkMeetPreconditions(null) != null) {
            return;
        }

        LiveMeetManager.getInst().joinPBXCall(this.call, new ApiCallback<AudioCallSession>() {
            @Override
            public void onCompleted(AudioCallSession session) {
                // The session is stored before navigating because PBXCallFragment reads it from
                // PBXCallManager in its onCreate to build its presenter.
                PBXCallManager.getInstance().setCallSession(session);

                Navigator.navigateToPBXCall(IncomingCallActivity.this, call, null);
                IncomingCallActivity.super.finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failed join closes the ringing screen without showing any message.
                IncomingCallActivity.super.finish();
            }
        });
    }

    private void cancelRingNotification() {
        if (call != null) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is the call id cast to int, so a long id outside int range is
            // narrowed by the cast before the cancel.
            notificationManager.cancel((int) this.call.getId());
        }
    }

    /**
     * Only asks the presenter to reject. This screen closes later, either on a DECLINED state
     * update or through dismiss when the reject fails.
     */
    private void declineCall() {
        if (presenter != null) {
            presenter.declineCall();
        }
    }

    private void addKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static Intent getStartIntent(Context context, Call call) {
        // The activity class comes from Navigator rather than being fixed here.
        Class clazz = Navigator.getActivity(Navigator.ACTIVITY_INCOMING_CALL);
        Intent intent = new Intent(context, clazz);
        if (call != null) {

            intent.putExtra("call_item", call);
        }
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void dismiss() {
        // Called by the presenter when the reject request fails.
        super.finish();
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void onCallStateChanged(CallState callState) {
        Log.i(TAG, "onCallStateChanged: status={}", callState);
        // Closes on the answered states (CONNECTING, CONNECTED) as well as on every ending
        // outcome, so the ringing screen never stays up once the call leaves ringing. The call
        // screen itself is opened only by acceptCall.
        if (callState == CallState.ENDED ||
                callState == CallState.FAILED ||
                callState == CallState.CONNECTED ||
                callState == CallState.CONNECTING ||
                callState == CallState.DECLINED ||
                callState == CallState.NO_ANSWER ||
                callState == CallState.CANCELED) {
            super.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // button2 is accept and the other dial-pad button is decline.
        if (vId == R.id.dialpad_floating_action_button2) {
            acceptCall();

        } else if (vId == R.id.dialpad_floating_action_button) {
            declineCall();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the ringing screen appear over the lock screen and wake the display.
        final int flags = 0
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        getWindow().addFlags(flags);

        // Touches outside the window do not close it, so the call must be answered or declined
        // explicitly.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_call_ringing);
        call = getIntent().getParcelableExtra("call_item");
        // The ring call is kept in PBXCallManager for as long as this screen lives and is cleared
        // in onDestroy.
        PBXCallManager.getInstance().setLastRingCall(call);
        cancelRingNotification();
        //init ringtonePlayer
        ringtonePlayer = MediaPlayer.create(this, R.raw.meetcalling);
        // Looping keeps the ringtone going until onPause pauses it or onDestroy releases it.
        ringtonePlayer.setLooping(true);
        this.callerNameView = (TextView) findViewById(R.id.tv_caller_name);
        TextView statusView = (TextView) findViewById(R.id.tv_status);
        declineButton = (FancyButton) super.findViewById(R.id.dialpad_floating_action_button);
        declineButton.setOnClickListener(this);
        acceptButton = (FancyButton) super.findViewById(R.id.dialpad_floating_action_button2);
        acceptButton.setOnClickListener(this);
        avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
        TextView declineView = (TextView) findViewById(R.id.tv_decline);
        if (call != null) {
            String callerName = call.getDisplayName();
            if (!TextUtils.isEmpty(callerName)) {
                callerNameView.setText(callerName);
            } else {
                callerNameView.setText(R.string.Unknown);
            }

            // The default avatar shows at once. A successful fetch replaces it, and an error
            // leaves it in place.
            avatarView.setImageResource(R.drawable.user_default_avatar);
            call.fetchPeerAvatar(new ApiCallback<String>() {
                @Override
                public void onCompleted(String s) {
                    Log.i(TAG, "fetchPeerAvatar: completed");
                    MXImageLoader.loadAvatar2x(avatarView, s);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.w(TAG, "fetchPeerAvatar: errorCode={}, errorMsg={}", errorCode, errorMessage);
                }
            });
        }
        // Created after the views are bound so that state updates forwarded to onCallStateChanged
        // can act on this screen.
        presenter = new IncomingCallPresenterImpl();
        presenter.initialize(call);
        presenter.onViewCreate(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared before the presenter is torn down, so the manager stops reporting this call as
        // ringing once the screen is gone.
        PBXCallManager.getInstance().setLastRingCall(null);
        if (presenter != null) {
            presenter.onViewDestroy();
            presenter.cleanup();
        }
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearKeepScreenOn();
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            ringtonePlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        addKeepScreenOn();
        if (ringtonePlayer != null && !ringtonePlayer.isPlaying()) {
            ringtonePlayer.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (call != null) {
            CallState status = call.getState();
            Log.i(TAG, "onStart: state={}", status);
            // If the call already reached a terminal state before the screen started, it closes at
            // once instead of ringing.
            if (status != null && status.isTerminal()) {
                super.finish();
            }
        }

    }
}
