/*
 * Shows a full-screen incoming ring for a meet whose binder arrives as a parcelled UserBinderVO.
 * While the screen is in the foreground it loops a ringtone and vibration, and it posts a
 * missed-call notification if it is paused while still ringing. onCreate lays the screen out
 * either as a UC call with at most two members (owner avatar and name, a Decline button) or as a
 * regular meet (meet name, a Dismiss button), then hands the binder to a MeetRingPresenter. Accept
 * either forwards to a registered external MeetRingController, or requests permissions and then
 * joins audio directly for UC meets or asks the presenter to check the join for other meets. The
 * presenter calls back through the MeetRingView methods to navigate, open the waiting room or
 * close the screen, and RingManager holds the binder as the last ring call from onCreate until
 * onDestroy.
 */
package com.belrazo.binder.ui.meet.ring;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import callsdk.audio.session.core.AudioCallSession;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MXActivity;
import com.belrazo.binder.ui.branding.OrgBranding;
import com.belrazo.binder.ui.call.mxaudio.MXAudioCallManager;
import com.belrazo.binder.ui.common.Navigator;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.meetroom.AnonymousWaitingRoomFragment;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.ImageRecycler;
import com.belrazo.binder.ui.util.MXAlertDialog;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.util.permission.PermissionHelper;
import com.belrazo.binder.ui.vo.BinderObjectVO;
import com.belrazo.binder.ui.vo.UserBinderVO;
import com.belrazo.binder.ui.widget.MXAvatarImageView;
import com.belrazo.sdk.R;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk.meet.impl.MeetRingControllerImpl;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.util.Log;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.parceler.Parcels;

/**
 * Serves both as the view the presenter drives and as the click listener for both buttons. The
 * buttons start disabled and only updateButtons enables them, which onCreate calls only when a
 * binder is present.
 */
public class MeetRingActivity extends MXActivity implements MeetRingView, View.OnClickListener {
    private static final String TAG = MeetRingActivity.class.getSimpleName();
    private UserBinder userBinder;
    private TextView statusView;
    private MXAvatarImageView avatarView;
    private MediaPlayer ringPlayer;
    private Vibrator vibrator;
    private FancyButton declineButton;
    private TextView declineTextView;
    private FancyButton acceptButton;
    private TextView callerNameView;
    private ImageView meetAvatarView;
    private MeetRingPresenter presenter;
    /**
     * Stays true from creation until the overridden finish(), stopRing or dismiss runs, and
     * onPause posts the missed-call notification only while it is true. The external-accept path
     * calls super.finish() directly, so it leaves it set.
     */
    private boolean isRinging = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so each registration is released
     * exactly once. Turning the screen off ends the ring screen through stopRing.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                stopRing();
            }
        }
    };

    /**
     * Returns without doing anything when LiveMeetManager reports a failed precondition (a
     * non-null result) or when there is no binder. The join is asynchronous. On success the
     * session is stored in MXAudioCallManager before navigating, and the binder owner is passed as
     * the call peer. On error the failure is logged and its message shown.
     */
    private void joinAudio() {
        if (LiveMeetManager.getInst().checkMeetPreconditions(null) != null) {
            return;
        }
        if (userBinder != null) {
            Meet meet = new MeetImpl(userBinder);
            LiveMeetManager.getInst().joinAudioCall(meet, new ApiCallback<AudioCallSession>() {
                @Override
                public void onCompleted(AudioCallSession audioCallSession) {
                    Log.i(TAG, "joinAudioCall: completed");
                    MXAudioCallManager.getInstance().setCallSession(audioCallSession);
                    Bundle args = new Bundle();
                    args.putParcelable("call_peer_user", new UserImpl(userBinder.getOwner()));
                    Navigator.navigateToAudioCall(MeetRingActivity.this, meet, args);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "joinAudioCall: errorCode={}, errorMsg={}", errorCode, errorMsg);
                    MXAlertDialog.showAlert(ApplicationDelegate.getContext(), errorMsg,
                            new MXAlertDialog.OnAlertDialogListener() {
                                @Override
                                public void onCancelled() {
                                }
                            });
                }
            });
        }
    }

    private void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Builds the notification posted when the ring screen is paused while still ringing. Its text
     * reuses whatever name callerNameView shows, and tapping it opens the activity class from
     * Navigator with auto_launch set to false.
     */
    private void showMissedCallNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ApplicationDelegate.getInstance().getNotificationChannelID());
        builder.setPriority(0);
        builder.setSmallIcon(R.drawable.mx_notification_small_icon);
        builder.setColor(OrgBranding.getInstance().getBrandingColor());
        builder.setContentTitle(getString(R.string.mx_notification_title));
        builder.setContentText(getString(R.string.MIM, callerNameView.getText().toString()));
        builder.setAutoCancel(true);
        builder.setTicker(getString(R.string.MIM, callerNameView.getText().toString()));
        builder.setLights(Color.GREEN, 1000, 1000);
        Intent intent = new Intent(this, Navigator.getActivity(Navigator.ACTIVITY_HOME));
        intent.putExtra("auto_launch", false);
        // 4112 is both the request code and the id of the missed call notification
        PendingIntent contentIntent = PendingIntent.getActivity(this, 4112, intent, (AndroidUtils.isAndroidM() ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Set on the built Notification rather than through the builder, and it points at the same
        // raw clip that ringPlayer loops.
        notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.meetcalling);
        notificationManager.notify(4112, notification);
    }

    /**
     * Removes the missed-call notification and also any notification whose id is the binder's
     * session key parsed as an int. A null key, a non-numeric key or a key outside int range
     * throws NumberFormatException there, which is caught so that the first cancel still stands.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(4112);
        if (userBinder != null) {
            try {
                notificationManager.cancel(Integer.valueOf(userBinder.getSessionKey()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the ring screen appear over the lock screen and wake the display when a call
        // arrives while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_ringing);
        // The UserBinderVO extra must be present, because its result is used without a null check.
        UserBinderVO userBinderVO = Parcels.unwrap(getIntent().getParcelableExtra("UserBinderVO"));
        userBinder = userBinderVO.toUserBinder();
        // Paired with the setLastRingCall(null) in onDestroy, so RingManager refers to this binder
        // only while this screen exists.
        RingManager.getInstance().setLastRingCall(userBinder);
        isRinging = true;
        IntentFilter pFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, pFilter);
        // MediaPlayer.create returns null when the player cannot be created, so every later use of
        // ringPlayer checks for null. Looping keeps the ring going until the player is paused or
        // released.
        ringPlayer = MediaPlayer.create(this, R.raw.meetcalling);
        if (ringPlayer != null) {
            ringPlayer.setLooping(true);
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        RippleBackground rippleBackground = findViewById(R.id.ripple);
        meetAvatarView = findViewById(R.id.iv_meet_avatar);
        callerNameView = findViewById(R.id.tv_caller_name);
        statusView = findViewById(R.id.tv_status);
        declineButton = findViewById(R.id.btn_decline);
        declineButton.setOnClickListener(this);
        declineButton.setEnabled(false);
        Drawable endIcon = ApplicationDelegate.getDrawable(R.drawable.tel_calling_dismiss);
        // LightingColorFilter multiplies each colour channel by the first colour and adds the
        // second. With black (0) and white (0xFF), any channel becomes c*0 + 0xFF = 0xFF, so the
        // icon draws solid white while its alpha is kept.
        endIcon.setColorFilter(new LightingColorFilter(Color.BLACK, Color.WHITE));
        declineButton.setIconResource(endIcon);
        acceptButton = findViewById(R.id.btn_accept);
        acceptButton.setOnClickListener(this);
        acceptButton.setEnabled(false);
        avatarView = findViewById(R.id.iv_avatar);
        declineTextView = findViewById(R.id.tv_decline);

        presenter = new MeetRingPresenterImpl();
        presenter.initialize(userBinder);
        presenter.onViewCreate(this);
        // Without a binder none of the layout below runs, so both buttons stay disabled.
        if (userBinder != null) {
            // UC meet with at most two members: show the caller like an incoming call
            boolean isUCMeet = userBinder.isUCMeet() && userBinder.getMemberCount() <= 2;
            if (isUCMeet) {
                updateButtons(true);
                acceptButton.setBackgroundColor(ApplicationDelegate.getColor(R.color.meet_ring_accept_bg));
                statusView.setVisibility(View.GONE);
                avatarView.setBorderWidth(2);
                UserObject owner = userBinder.getOwner();
                if (owner == null) {
                    avatarView.setAvatarPictureResource(R.drawable.user_default_avatar);
                } else {
                    String imageUrl = owner.getPicture4x();
                    avatarView.setAvatarPicture2x(imageUrl, UserNameUtil.getInitials(owner.getFirstName(), owner.getLastName()));
                }
                if (owner == null || TextUtils.isEmpty(owner.getName())){
                    callerNameView.setVisibility(View.GONE);
                } else {
                    callerNameView.setText(owner.getName());
                    callerNameView.setVisibility(View.VISIBLE);
                }
            } else {
                // Regular meet
                updateButtons(false);
                // Regular meets take the accept colour from org branding, while UC calls use the
                // fixed accept colour set above.
                acceptButton.setBackgroundColor(OrgBranding.getInstance().getMeetColor());
                statusView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                meetAvatarView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(userBinder.getName())) {
                    callerNameView.setText(R.string.Unknown);
                } else {
                    callerNameView.setText(userBinder.getName());
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.onViewDestroy();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears what onCreate set and unregisters the receiver registered there. The player is
        // released and nulled so that no later null-checked use touches a released player.
        RingManager.getInstance().setLastRingCall(null);
        unregisterReceiver(screenOffReceiver);
        cancelNotification();
        if (ringPlayer != null) {
            ringPlayer.release();
            ringPlayer = null;
        }
        if (presenter != null) {
            presenter.cleanup();
            presenter = null;
        }
        ImageRecycler.recycle(avatarView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearKeepScreenOn();
        // The ring is treated as missed if the screen leaves the foreground without finish()
        // having cleared isRinging. The player is only paused, so onResume can continue the same
        // loop.
        if (isRinging) {
            showMissedCallNotification();
        }
        if (ringPlayer != null && ringPlayer.isPlaying()) {
            ringPlayer.pause();
        }
        if (vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        keepScreenOn();
        // Vibration and ringing each follow the device settings checked by AndroidUtils and
        // restart on every resume, because onPause stops both.
        if (AndroidUtils.isVibrateOn(this) && vibrator.hasVibrator()) {
            // With repeat index 0, the pattern waits 0 ms, vibrates 1000 ms, pauses 1000 ms and
            // then loops from the start, giving one second on and one second off until cancel().
            long[] pattern = {0, 1000, 1000};
            vibrator.vibrate(pattern, 0);
        }
        if (AndroidUtils.isRingerOn(this)) {
            if (ringPlayer != null && !ringPlayer.isPlaying()) {
                ringPlayer.start();
            }
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only for an Application context, because starting an activity
     * from a non-activity context needs a new task.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, Navigator.getActivity(Navigator.ACTIVITY_HOME));
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void navigateToMeet() {
        Navigator.navigateToMeet(this, null);
    }

    /**
     * Left empty: this screen shows no progress or error UI for presenter calls.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String errorMessage) {

    }

    /**
     * Clears isRinging and calls super.finish() directly, skipping the task-root handling that the
     * overridden finish() performs.
     */
    @Override
    public void stopRing() {
        isRinging = false;
        super.finish();
    }

    /**
     * Marks the ring as no longer pending and removes the missed-call notification. When this
     * activity is the task root, the whole task is cleared through Navigator, so closing the ring
     * screen leaves no empty task behind.
     */
    @Override
    public void finish() {
        isRinging = false;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(4112);
        if (isTaskRoot()) {
            Navigator.finishAndClearTask(this);
        } else {
            super.finish();
        }
    }


    /**
     * Like stopRing, this closes the screen without the overridden finish() logic and is used
     * after handing off to another screen.
     */
    @Override
    public void dismiss() {
        isRinging = false;
        super.finish();
    }

    // 显示不可用页面并关闭响铃页面
    @Override
    public void showNotAvailable(BinderObject binder) {
        // The binder is copied into a BinderObjectVO and wrapped with Parcels, so it can travel in
        // the bundle given to AnonymousWaitingRoomFragment.
        Bundle args = new Bundle();
        BinderObjectVO wrapper = new BinderObjectVO();
        wrapper.copyFrom(binder);
        args.putParcelable("BinderObjectVO", Parcels.wrap(wrapper));
        args.putInt("type", 2);
        UIDevice.showAdaptiveUI(this, Navigator.getActivity(Navigator.ACTIVITY_STACK), AnonymousWaitingRoomFragment.class.getName(), args);
        dismiss();
    }

    // 进入awaiting for host页面
    @Override
    public void enterWaitingRoom(BinderObject binder, String sessionCode) {
        // Builds the same wrapped binder bundle as showNotAvailable, adds the session code and the
        // configured media flags, and then closes the ring screen.
        Bundle args = new Bundle();
        BinderObjectVO wrapper = new BinderObjectVO();
        wrapper.copyFrom(binder);
        args.putParcelable("BinderObjectVO", Parcels.wrap(wrapper));
        args.putString("sessioncode", sessionCode);
        args.putBoolean("isVideoOn", MXUIFeatureConfig.hasAutoStartVideo());
        args.putBoolean("isAudioOn", MXUIFeatureConfig.hasAutoJoinVOIP());
        UIDevice.showAdaptiveUI(this, Navigator.getActivity(Navigator.ACTIVITY_STACK), AnonymousWaitingRoomFragment.class.getName(), args);
        dismiss();
    }

    @Override
    public void onMeetEnded() {
        stopRing();
    }

    /**
     * Returning true consumes Back and Home presses, so the default key handling never closes the
     * ring screen. Only the buttons, the presenter or the screen-off receiver end it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_accept) {
            handleAccept(v);
        } else if (id == R.id.btn_decline) {
            // Decline or Dismiss is left to the presenter, which closes the screen through the
            // MeetRingView callbacks.
            if (presenter != null) {
                presenter.dismiss();
            }
        }
    }

    /* Handle accept: hand over to an external controller if one is set, else request permissions and join. */
    private void handleAccept(View v) {
        // Accept does nothing without a binder.
        if (userBinder == null) {
            return;
        }
        // When an external MeetRingController is registered, it takes over accept completely. Its
        // listener receives a new MeetImpl and the screen closes without the overridden finish().
        // If the controller has no accept listener, the tap does nothing.
        MeetRingControllerImpl controller = (MeetRingControllerImpl) ActionListenerManager
                .getInstance().getObject(null, "MeetRingController");
        if (controller != null) {
            if (controller.getAcceptActionListener() != null) {
                controller.getAcceptActionListener().onAction(v, new MeetImpl(userBinder));
                super.finish();
            }
            return;
        }
        // The requested set depends on configuration. For example, a UC meet without auto-start
        // video on Android S or later asks for RECORD_AUDIO and BLUETOOTH_CONNECT. A regular meet
        // with both auto-join VOIP and auto-start video on an older release asks for RECORD_AUDIO
        // and CAMERA.
        final List<String> permissions = new ArrayList<>();
        if (MXUIFeatureConfig.hasAutoJoinVOIP() || userBinder.isUCMeet()) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (MXUIFeatureConfig.hasAutoStartVideo()) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (AndroidUtils.isAndroidS()) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        mPermissionHelper.checkAndRequestPermissions(
                this,
                permissions.toArray(new String[0]),
                8210,
                new PermissionHelper.ResultListener() {
                    @Override
                    public void onAllPermissionsGranted(int requestCode) {
                        // This check uses isUCMeet() alone, without the member-count limit from
                        // onCreate, so a UC meet with three members shown in the regular layout
                        // still joins audio here.
                        if (userBinder.isUCMeet()) {
                            // UC meet: join the audio call directly
                            if (AndroidUtils.isPhoneInUse(MeetRingActivity.this)) {
                                Log.w(TAG, "startOrJoinCall: in system phone call, cannot start/join call");
                                MXAlertDialog.showAlert(ApplicationDelegate.getContext(),
                                        ApplicationDelegate.getString(R.string.Unable_to_access_microphone),
                                        new MXAlertDialog.OnAlertDialogListener() {
                                            @Override
                                            public void onCancelled() {
                                                finish();
                                            }
                                        });
                            } else {
                                // joinAudio only starts the asynchronous join, and finish() runs
                                // right away without waiting for its callback.
                                joinAudio();
                                finish();
                            }
                        } else {
                            // Regular meet
                            boolean isAudiOn = MXUIFeatureConfig.hasAutoJoinVOIP();
                            boolean isVideoOn = MXUIFeatureConfig.hasAutoStartVideo();
                            // Stores the configured audio and video defaults in LiveMeetManager
                            // before the presenter checks whether the session key can be joined.
                            LiveMeetManager.getInst().setMeetFlags(isAudiOn, isVideoOn);
                            if (presenter != null) {
                                presenter.checkJoin(userBinder.getSessionKey());
                            }
                        }
                    }
                });
    }

    /**
     * Switches the buttons between the UC-call style (decline colour, end-call icon, Decline
     * label) and the regular-meet style (dismiss icon tinted white as in onCreate, Dismiss label).
     * It is also the only place that enables the two buttons.
     */
    private void updateButtons(boolean ucMeet) {
        if (declineButton != null) {
            declineButton.setBackgroundColor(ApplicationDelegate.getColor(ucMeet ? R.color.meet_ring_decline_bg : R.color.mxCommon1_50));
            if (ucMeet) {
                declineButton.setIconResource(R.drawable.tel_end_call);
            } else {
                Drawable endIcon = ApplicationDelegate.getDrawable(R.drawable.tel_calling_dismiss);
                endIcon.setColorFilter(new LightingColorFilter(Color.BLACK, Color.WHITE));
                declineButton.setIconResource(endIcon);
            }
            declineButton.setEnabled(true);
        }
        if (declineTextView != null) {
            declineTextView.setText(ucMeet ? R.string.Decline : R.string.Dismiss);
        }
        if (acceptButton != null) {
            acceptButton.setEnabled(true);
        }
    }
}
