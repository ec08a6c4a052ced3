/*
 * Plays call alert tones, rings and vibrates for VoIP calls, and routes call audio between
 * earpiece, speaker, wired headset and Bluetooth. It listens to call state changes from the
 * CallService and drives every action from them: ringback, busy, error, incoming ring or
 * call-waiting tone, and the hang-up tone followed by restoring the audio route. Routing is
 * delegated to an AppRTCAudioManager created on the main thread, so most routing work is
 * marshalled there through runOnMainThread. A native phone-state listener, registered once a call
 * connects, takes Bluetooth down during a cellular call and restores the route afterwards. Custom
 * tone resource ids persist in SharedPreferences, with -1 meaning "use the built-in ToneGenerator
 * or system ringtone".
 */
package com.evrizo.engine.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.evrizo.engine.logger.LogUtils;
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager;
import com.evrizo.engine.sdk.audiohandling.AudioManagerEvents;
import com.evrizo.engine.sdk.audiohandling.BluetoothHeadsetButtonEvents;
import com.evrizo.engine.sdk.telecom.impl.TelecomConnectionServiceImpl;
import com.evrizo.engine.sdk.telephony.TelephonyStatus;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Registered with the CallService in init; all tone and routing decisions come from
 * onCallStateChanged, and tearDownAudioController must be called to unregister before the instance
 * is dropped.
 */
public class AudioController implements AlertToneHandler, CallStateListener {
    /**
     * Callback fired after a non-looping MediaPlayer tone has finished all its plays, used to run
     * work such as restoring the audio mode only once the hang-up tone is over.
     */
    interface MediaPlayerCompleted {
        void onCompleted();
    }

    private final String TAG = "AlertHandlerImpl";
    /**
     * Static, so a value set on one instance is pushed into the Bluetooth manager of every later
     * startRtcAudioManager call.
     */
    private static boolean useBluetoothWithoutPermission = true;  // useBluetoothWithoutPermission setting to true by default
    /**
     * Each tone id is an app raw resource id, or -1 when unset, which selects the built-in tone;
     * values are loaded from and saved to the AudioControllerSettings preferences.
     */
    private int inboundCallAlertToneResourceId = -1;
    private int endedCallAlertToneResourceId = -1;
    private int outboundBusyCallAlertToneResourceId = -1;
    private int failedCallAlertToneResourceId = -1;
    private int outboundCallAlertToneResourceId = -1;

    private Ringtone ringtone;
    protected AudioManager mAudioManager;
    /**
     * Ringer mode saved by stopRinger, with -1 meaning nothing saved; restoreRinger puts it back
     * and resets it to -1, so only the first stopRinger of a call records a value.
     */
    private volatile int oldRingerMode = -1;
    /**
     * Speakerphone state captured by keepOldAudioMode and reapplied when a native call interrupts
     * the VoIP call.
     */
    private volatile boolean oldSpeakerMode = false;
    private ToneGenerator mToneGenerator;
    /**
     * Static locks, shared by all instances: one guards creation and release of mToneGenerator,
     * the other the save and restore of the audio mode around the call count check.
     */
    private static final Object SYNC_TONE_GENERATORS = new Object();
    private static final Object SYNC_AUDIO_MODE = new Object();
    protected CallService callService = null;
    /**
     * Ids of calls that reached the connected state; only these get the hang-up tone when they
     * end, and each entry is removed once its call ends.
     */
    protected Hashtable<String, Boolean> mConnectedCalls;
    private MediaPlayer mPlayer = null;
    private Vibrator mVibrator = null;
    protected Context context;
    protected boolean enabled = true;
    private boolean vibrationForInboundCallsEnabled = true;
    private boolean defaultAlertTonesEnabled = true;
    protected boolean isSpeakerPhone = false;
    private Handler mAlertToneHandler = null;
    private Runnable mAlertToneRunnable = null;
    /**
     * Set when the early-media state is seen and cleared by the state at ordinal 0, so the
     * outbound ringback is not started over media the network is already playing.
     */
    private boolean earlyMediaDetected = false;
    private final boolean mIsNativeCallOngoing = false;
    private SharedPreferences mPersistence;
    private AppRTCAudioManager rtcAudioManager;
    // Selected audio device for the call.
    private AppRTCAudioManager.AudioDevice userSelectedAudioDevice = AppRTCAudioManager.AudioDevice.NONE;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IntentFilter intentFilter = null;
    /**
     * Set by ringerModeReceiver when the user changes the ringer mode during a call, which stops
     * restoreRinger from overwriting the user's choice.
     */
    private boolean ringerModeChangedDuringCall = false;
    /**
     * Device that was selected when a native call started; non-null means a restore is pending
     * once the native call goes idle.
     */
    private AppRTCAudioManager.AudioDevice audioDeviceBeforeGSMInterruption = null;
    protected HashSet<AudioManagerEvents> mAudioManagerEventsListeners = new HashSet<>();
    private AudioManagerEvents mAudioManagerEvents;
    /**
     * Last selected device other than the speakerphone, updated on every device change.
     */
    private AppRTCAudioManager.AudioDevice mSpeakerphoneTogglePreviousDevice = AppRTCAudioManager.AudioDevice.EARPIECE;
    /**
     * Created lazily by registerPhoneStateListener; null means no native phone-state listener is
     * registered.
     */
    private TelephonyStatus telephonyStatus = null;

    /**
     * Leaves every field unset; init must be called before any call event arrives.
     */
    public AudioController() {}

    /**
     * rtcAudioManager is created on the main thread, so when this constructor runs on another
     * thread it stays null until the posted task runs, and methods that null-check it do nothing
     * meanwhile.
     */
    public AudioController(Context mContext, CallService callService) {
        init(mContext, callService);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                rtcAudioManager = AppRTCAudioManager.create(mContext.getApplicationContext());
                rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
            }
        });
    }

    /**
     * With no custom hang-up tone, a 400 ms built-in prompt tone is started and the listener runs
     * at once without waiting for it; a custom tone plays once and the listener runs from the
     * MediaPlayer completion callback.
     */
    private void alertHangup(MediaPlayerCompleted onCompletedListener) {
        LogUtils.d(TAG,"AlertHangup : " + endedCallAlertToneResourceId);
        if (endedCallAlertToneResourceId == -1) {
            playDefaultTone(ToneGenerator.TONE_PROP_PROMPT, 400, 70);
            if (onCompletedListener != null) {
                onCompletedListener.onCompleted();
            }
        } else {
            playAlertTone(endedCallAlertToneResourceId, false, -1, 0, onCompletedListener);
        }
    }

    /**
     * Lazily builds one shared AudioManagerEvents so every start of the RTC manager reports device
     * changes into onAudioManagerDevicesChanged.
     */
    private AudioManagerEvents getAudioManagerEvents() {
        if (mAudioManagerEvents == null) {
            mAudioManagerEvents = new AudioManagerEvents() {
                @Override
                public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice selectedAudioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                    onAudioManagerDevicesChanged(selectedAudioDevice, availableAudioDevices);
                }
            };
        }
        return mAudioManagerEvents;
    }

    /**
     * Runs when the native call goes idle: it restarts the Bluetooth manager and reselects a route
     * only if SCO can be used off-call, and always clears the remembered device so a later idle
     * event does not restore again.
     */
    private void handleAudioAfterGSMCall() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG,"isBluetoothScoAvailableOffCall: " + mAudioManager.isBluetoothScoAvailableOffCall());
                if (mAudioManager.isBluetoothScoAvailableOffCall()) {
                    rtcAudioManager.getAppRTCBluetoothManager().start();
                    final AppRTCAudioManager.AudioDevice device = AppRTCAudioManager.AudioDevice.EARPIECE;
                    rtcAudioManager.setDefaultAudioDevice(device);
                    LogUtils.d(TAG,"audioDeviceBeforeGSMInterruption: " + audioDeviceBeforeGSMInterruption);
                    // Bluetooth before the interruption passes NONE to selectAudioDevice, leaving
                    // the choice to the RTC manager; any other earlier device falls back to the
                    // earpiece.
                    if (audioDeviceBeforeGSMInterruption == AppRTCAudioManager.AudioDevice.BLUETOOTH) {
                        rtcAudioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.NONE);
                    } else {
                        rtcAudioManager.selectAudioDevice(device);
                    }
                }
                audioDeviceBeforeGSMInterruption = null;
            }
        });
    }

    /**
     * Remembers the current device before a native call takes the audio, and stops the Bluetooth
     * manager so the native call can own the headset while it lasts.
     */
    private void handleAudioForGSMCall() {
        audioDeviceBeforeGSMInterruption = getSelectedAudioDevice();
        if (getAvailableAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
            rtcAudioManager.getAppRTCBluetoothManager().stop();
        }
    }

    /**
     * Reads the global zen_mode setting; a missing setting is logged and treated as DND off, so
     * ringing and vibration still go ahead.
     */
    private boolean isDnDEnabled() {
        boolean returnValue = false;
        try {
            int zenMode = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
            LogUtils.d(TAG,"DnD zenMode : " + zenMode);

            if(zenMode == 1 || zenMode == 2 || zenMode == 3) { // DND (Do not disturb) is ON
                returnValue = true;
            }

        } catch (Settings.SettingNotFoundException e) {
            LogUtils.w(TAG,"Exception getting DND setting : ", Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Both the app-wide notification switch and the calls channel must allow notifications; an
     * empty channel id or a channel that no longer exists counts as allowed, and only
     * IMPORTANCE_NONE on the channel blocks it.
     */
    private boolean isVoIPNotificationEnabled() {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean globalNotificationsEnabled = notificationManager.areNotificationsEnabled();

        boolean channelImportanceGood = true;
        //Checking the notification channel importance
        final String callsNotificationChannelId = EngineFactory.getInstance(context).getCallsNotificationChannelId();
        if (!TextUtils.isEmpty(callsNotificationChannelId)) {
            final NotificationChannel callsNotificationChannel = notificationManager.getNotificationChannel(callsNotificationChannelId);
            channelImportanceGood = (callsNotificationChannel == null || callsNotificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE);
        }

        return (globalNotificationsEnabled && channelImportanceGood);
    }

    /**
     * Called through the RTC manager's event callback; it records the last non-speaker device and
     * forwards the change to every registered listener in HashSet iteration order.
     */
    private void onAudioManagerDevicesChanged(
            final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
        LogUtils.d(TAG,"onAudioManagerDevicesChanged: " + availableDevices + ", "
                + "selected: " + device);
        if (device != AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
            mSpeakerphoneTogglePreviousDevice = device;
        }

        for (AudioManagerEvents listener : mAudioManagerEventsListeners) {
            listener.onAudioDeviceChanged(device, availableDevices);
        }
    }

    private void playDefaultTone(int defaultToneId) {
        playDefaultTone(defaultToneId, 2000, 70);
    }

    /**
     * On the main thread the work runs inline, keeping its order with the caller's later steps;
     * from any other thread it is posted and runs later, so the caller must not rely on its
     * effects right away.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * The field is cleared after unregistering, so a later registerPhoneStateListener registers
     * again.
     */
    private synchronized void unRegisterPhoneStateListener() {
        if(telephonyStatus != null) {
            LogUtils.d(TAG,"unregistering phone state listener...");
            telephonyStatus.unregisterPhoneStateListener();
            telephonyStatus = null;
        }
    }

    /**
     * With Bluetooth available the current device is reselected, which also stores it as the user
     * choice; otherwise the route is rebuilt from the speakerphone flag.
     */
    protected void applyAudioRouteSettings() {
        LogUtils.d(TAG,"applyAudioRouteSettings");
        if (getAvailableAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
            AppRTCAudioManager.AudioDevice selectedAudioDevice = getSelectedAudioDevice();
            LogUtils.d(TAG,"selected Audio device : " + selectedAudioDevice.name());
            selectAudioDeviceOutput(selectedAudioDevice);
        } else {
            setSpeakerPhoneOn(isSpeakerPhone);
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * ignored so this can run at any time.
     */
    public void clearCallbacks() {
        if (callService != null)
            callService.unRegisterCallStateListener(this);

        try {
            context.unregisterReceiver(ringerModeReceiver);
        } catch(IllegalArgumentException e) {}
    }

    /**
     * Returns null until the RTC manager exists, so callers that call contains on the result need
     * it to be created first.
     */
    public Set<AppRTCAudioManager.AudioDevice> getAvailableAudioDevices() {
        if (rtcAudioManager != null) {
            return rtcAudioManager.getAudioDevices();
        }
        return null;
    }

    public String getBluetoothDeviceName() {
        if (rtcAudioManager != null) {
            return rtcAudioManager.getAppRTCBluetoothManager().getBluetoothHeadsetName();
        }
        return null;
    }

    public AppRTCAudioManager.AudioDevice getSelectedAudioDevice() {
        if (rtcAudioManager != null) {
            return rtcAudioManager.getSelectedAudioDevice();
        }
        return null;
    }

    /**
     * Registers this object for call state events first; the audio service and the saved tone ids
     * are read only on the first call, but the connected-call table is replaced every time.
     */
    protected void init(final Context mContext, CallService callService) {
        this.context = mContext;
        this.callService = callService;
        this.callService.registerCallStateListener(this);
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

            mPersistence = context.getSharedPreferences("AudioControllerSettings", Context.MODE_PRIVATE);
            inboundCallAlertToneResourceId = readIntValue("inboundCallAlertToneResourceId");
            endedCallAlertToneResourceId = readIntValue("endedCallAlertToneResourceId");
            outboundBusyCallAlertToneResourceId = readIntValue("outboundBusyCallAlertToneResourceId");
            failedCallAlertToneResourceId = readIntValue("failedCallAlertToneResourceId");
            outboundCallAlertToneResourceId = readIntValue("outboundCallAlertToneResourceId");
        }
        // Replacing the table discards any connected-call marks, so a call that ends after a
        // re-init gets no hang-up tone.
        mConnectedCalls = new Hashtable<>();
    }

    /**
     * Picks the route in priority order: a device the user chose that is still present, then
     * Bluetooth, then the speakerphone flag, else earpiece with NONE. For example, a user who
     * chose WIRED_HEADSET and has since unplugged it gets Bluetooth if a headset is connected.
     */
    public void initAudioRoute() {
        if (rtcAudioManager != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Set<AppRTCAudioManager.AudioDevice> availableAudioDevices = rtcAudioManager.getAudioDevices();
                    // Default audio device; device selection is based on preferred audio output options.
                    if (userSelectedAudioDevice != AppRTCAudioManager.AudioDevice.NONE && availableAudioDevices.contains(userSelectedAudioDevice)) {
                        // if some device has already been selected by user
                        if (userSelectedAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                            rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                        } else {
                            rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                        }
                        rtcAudioManager.selectAudioDevice(userSelectedAudioDevice);
                    } else if (availableAudioDevices.contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                        rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                        rtcAudioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                    } else {
                        if (isSpeakerPhone) {
                            rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                            rtcAudioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                        } else {
                            rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                            rtcAudioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.NONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only stored and reported here; none of the shown tone code reads it.
     */
    @Override
    public boolean isDefaultAlertTonesEnabled() {
        return defaultAlertTonesEnabled;
    }

    /**
     * Reads the live system speaker state when the audio service is known, otherwise falls back to
     * the last value this class set.
     */
    public boolean isSpeakerPhoneOn() {
        if (mAudioManager != null) {
            LogUtils.d(TAG,"isSpeakerPhoneOn - speakerPhone : " + mAudioManager.isSpeakerphoneOn());
            return mAudioManager.isSpeakerphoneOn();
        } else {
            return isSpeakerPhone;
        }
    }

    public boolean isUseBluetoothWithoutPermission() {
        return rtcAudioManager != null && rtcAudioManager.getAppRTCBluetoothManager().isUseBluetoothWithoutPermission();
    }

    @Override
    public boolean isVibrationForInboundCallsEnabled() {
        return vibrationForInboundCallsEnabled;
    }

    /**
     * Only the first call saves state: with more than one call the mode saved for the first one is
     * kept. Starting the RTC manager also provides the mode that getSavedAudioMode returns later.
     */
    void keepOldAudioMode() {
        synchronized (SYNC_AUDIO_MODE) {
            // The call count is checked under SYNC_AUDIO_MODE so a save cannot interleave with
            // restoreOldAudioMode deciding whether the last call has gone.
            if (callService != null && callService.getCalls().size() <= 1) {
                oldSpeakerMode = mAudioManager.isSpeakerphoneOn();
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        startRtcAudioManager();
                        // A fresh VoIP session drops any pending native-call restore left from
                        // before.
                        audioDeviceBeforeGSMInterruption = null;
                        LogUtils.d(TAG,"keepOldAudioMode oldAudioMode : " + rtcAudioManager.getSavedAudioMode()
                            + " ,  oldSpeakerMode : " + oldSpeakerMode);
                    }
                });
            }
        }
    }

    /**
     * Stops only the incoming ring and vibration, and leaves the audio mode and route as they are.
     */
    @Override
    public void muteInboudCallAlertTone() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }

        if (mVibrator != null)
            mVibrator.cancel();
    }

    @Override
    public void onCallCapabilitiesChanged(Call call) {
        // Do nothing
    }

    @Override
    public void onCallDurationChanged(Call call, long callDurationMillis) {
        // Do nothing
    }

    @Override
    public void onCallQualityChanged(Call call, double quality) {
        // Do nothing
    }

    @Override
    public void onCallRemotePartyChanged(Call call) {
        // Do nothing
    }

    /**
     * Every event first rereads whether the telecom connection service is on; when it is, enabled
     * becomes false and tones, ringing and mode restores are skipped, since the platform handles
     * them.
     */
    @Override
    public void onCallStateChanged(Call call, Call.CallStates state) {
        LogUtils.d(TAG,"Call State : " + state);
        enabled = !TelecomConnectionServiceImpl.isEnabled(context);
        // Cases are positions of the states in Call.CallStates
        switch (state.ordinal()) {
            // Ordinal 0 clears the early-media flag so the next outgoing call can play its
            // ringback.
            case 0:
                earlyMediaDetected = false;
                break;
            // Ordinal 1 saves the audio mode and starts the outbound ringback: the built-in
            // ringtone tone with no time limit at volume 70, or the custom tone looping until
            // stopSound.
            case 1:
                if (!earlyMediaDetected) {
                    keepOldAudioMode();
                    if (outboundCallAlertToneResourceId == -1) {
                        playDefaultTone(ToneGenerator.TONE_SUP_RINGTONE, -1, 70);
                    } else {
                        playAlertTone(outboundCallAlertToneResourceId, true, -1, 0, null);
                    }
                }
                break;
            // Ordinal 2 marks early media and stops any ringback, since media from the far end is
            // now expected to play.
            case 2:
                keepOldAudioMode();
                earlyMediaDetected = true;
                stopSound();
                break;
            // Ordinal 3 is the incoming alert: a call-waiting tone at volume 90 when another call
            // is in progress, otherwise the full ringtone; vibration is attempted either way.
            case 3:
                keepOldAudioMode();
                if (shouldPlayCallWaitingTone(call.getUniqueId())) {
                    playDefaultTone(ToneGenerator.TONE_SUP_CALL_WAITING, -1, 90);
                } else {
                    startAlertRing();
                }
                startRingerVibration();
                break;
            // Ordinal 4 stops everything else before the busy tone so the two do not overlap.
            case 4:
                stopSound();
                startAlertBusy();
                break;
            // Ordinal 6 plays the error tone without stopping other sounds first.
            case 6:
                startAlertConnectError();
                break;
            // Ordinal 7 sets the call audio mode and route, starts watching for native calls, and
            // marks the call as connected so its end gets a hang-up tone.
            case 7:
                keepOldAudioMode();
                prepareConnectedCall();
                registerPhoneStateListener();
                mConnectedCalls.put(call.getUniqueId(), true);
                break;
            // Ordinal 8 hands the audio back only while a native call is ringing or off-hook: the
            // saved mode and speaker state are restored and Bluetooth SCO is released for the
            // native call.
            case 8:
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                    mAudioManager.setMode(rtcAudioManager.getSavedAudioMode());
                    mAudioManager.setSpeakerphoneOn(oldSpeakerMode);
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rtcAudioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                                rtcAudioManager.getAppRTCBluetoothManager().stopScoAudio(true);
                            }
                        }
                    });
                }
                break;
            // Ordinal 10 takes the audio back only when no native call is active, reapplying the
            // call mode and the speakerphone flag.
            case 10:
                if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    rtcAudioManager.setModeForCall();
                    mAudioManager.setSpeakerphoneOn(isSpeakerPhone);
                }
                break;
            // Ordinal 18 ends the call's sound: a call that was connected plays the hang-up tone
            // and restores the audio mode when it finishes, while a call that never connected
            // restores at once.
            case 18:
                stopSound();
                // Autoboxing true yields the Boolean.TRUE instance, so this identity check matches
                // calls marked connected; an unknown id gives null and takes the else branch.
                if (mConnectedCalls.get(call.getUniqueId()) == Boolean.TRUE) {
                    MediaPlayerCompleted onCompleted = new MediaPlayerCompleted() {
                        @Override
                        public void onCompleted() {
                            restoreOldAudioMode();
                        }
                    };
                    alertHangup(onCompleted);
                } else {
                    restoreOldAudioMode();
                }
                // Removed right after the hang-up tone starts; the completion callback does not
                // need the entry.
                mConnectedCalls.remove(call.getUniqueId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallTransferStatusChanged(Call call, CallStateListener.TransferStatus transferStatus) {
        // Do nothing
    }

    /**
     * Does nothing for -1 or when disabled. If the device is not yet in communication mode, the
     * old mode is saved and call mode is set first, so the tone plays on the voice path the call
     * will use.
     */
    protected void playAlertTone(int alertToneResourceId, boolean looping, int loopCount, int startDelay, MediaPlayerCompleted onCompletedListener) {
        LogUtils.d(TAG,"playAlertTone, resourceId : " + alertToneResourceId + " , looping : " + looping + ", loopCount : "
                + loopCount + " , startDelay : " + startDelay);
        if (alertToneResourceId != -1) {
            if (enabled) {
                if (rtcAudioManager != null && mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                    keepOldAudioMode();
                    rtcAudioManager.setModeForCall();
                }
                playAlertToneInternal(alertToneResourceId, looping, loopCount, startDelay, onCompletedListener);
            }
        }
    }

    /**
     * The file is loaded synchronously from the app's android.resource URI. Without looping,
     * loopCount extra plays are run by hand; for example loopCount 5 gives six plays, after which
     * the player is released and onCompletedListener runs. Any exception is logged and the tone is
     * skipped, and onCompletedListener still runs.
     */
    protected void playAlertToneInternal(final int alertToneResourceId, boolean looping, final int loopCount, int startDelay, final MediaPlayerCompleted onCompletedListener) {
        try {
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = new MediaPlayer();
            // Returning false from onError makes MediaPlayer call the completion listener next, so
            // a playback error still releases the player and reaches the listener.
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.e(TAG,"playAlertTone error - what=" + what + ", extra=" + extra);
                    return false;
                }
            });
            mPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mPlayer.setDataSource(context.getApplicationContext(), Uri.parse("android.resource://" + context.getPackageName() + "/" + alertToneResourceId));
            mPlayer.prepare();

            LogUtils.d(TAG,"playAlertTone - ensuring speakerPhone is set to " + isSpeakerPhone);
            // Route settings are applied after prepare and before start so the tone is heard on
            // the device the call will use.
            applyAudioRouteSettings();

            // With looping on, no completion listener is installed, so loopCount and
            // onCompletedListener have no effect and the tone plays until stopSound.
            if (looping) {
                mPlayer.setLooping(looping);
            } else {
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    int count = 0;

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // count lives in this anonymous listener and starts at 0 for every new
                        // player, so each tone gets its own loop budget.
                        if (loopCount > 0 && count < loopCount) {
                            count++;
                            // We simulate loop behaviour ourselves
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPlayer != null) {
                                        mPlayer.seekTo(0);  // Rewinding the file for MediaPlayer
                                        mPlayer.start();
                                    }
                                }
                            }, 0);
                        } else {
                            if (mPlayer != null) {
                                mPlayer.stop();
                                mPlayer.release();
                                mPlayer = null;
                            }
                            if (onCompletedListener != null) {
                                onCompletedListener.onCompleted();
                            }
                        }
                    }
                });
            }

            // A positive delay defers start through a stored Handler and Runnable that stopSound
            // can cancel; a delay of 0 cancels any earlier pending start so it cannot restart a
            // newer tone.
            if (startDelay > 0) {
                mAlertToneHandler = new Handler();
                mAlertToneRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayer != null) {
                            mPlayer.start();    //Wait until we need to play
                        }
                    }
                };
                mAlertToneHandler.postDelayed(mAlertToneRunnable, startDelay);
            } else {
                if (mAlertToneHandler != null && mAlertToneRunnable != null) {
                    mAlertToneHandler.removeCallbacks(mAlertToneRunnable);
                }
                mAlertToneHandler = null;
                mAlertToneRunnable = null;
                if (mPlayer != null) {
                    mPlayer.start();
                }
            }
        } catch (Exception ex) {
            LogUtils.w(TAG,"playAlertTone - exception occurred: ", Log.getStackTraceString(ex));
            if (onCompletedListener != null) {
                onCompletedListener.onCompleted();
            }
        }
    }

    /**
     * Stops every alert sound before switching to call mode, so ringback or ringing does not carry
     * over into the connected call; without the RTC manager only the sounds are stopped.
     */
    public void prepareConnectedCall() {
        LogUtils.d(TAG,"prepareConnectedCall");
        stopSound();
        if (rtcAudioManager != null) {
            rtcAudioManager.setModeForCall();
            initAudioRoute();
        }
    }

    /**
     * -1 is the default for a missing key, which the rest of the class reads as no custom tone.
     */
    public int readIntValue(String key) {
        return mPersistence.getInt(key, -1);
    }

    /**
     * Asks the RTC manager to reassess attached devices, which reports through the device-change
     * callback when the set or selection changes.
     */
    public void refreshAudioDevicesList() {
        if (rtcAudioManager != null) {
            rtcAudioManager.updateAudioDeviceState();
        }
    }

    /**
     * Backed by a HashSet, so adding the same listener twice keeps one entry.
     */
    public void registerAudioManagerEventsListener(AudioManagerEvents audioManagerEventsListener) {
        mAudioManagerEventsListeners.add(audioManagerEventsListener);
    }

    public void registerBluetoothHeadsetEventsListener(BluetoothHeadsetButtonEvents buttonEvents) {
        if (rtcAudioManager != null) {
            rtcAudioManager.getAppRTCBluetoothManager().registerBluetoothEventsListener(buttonEvents);
        }
    }

    /**
     * Registers only while none is registered; gsmCallStatusListener then reacts to native call
     * states until restoreOldAudioMode unregisters it.
     */
    synchronized void registerPhoneStateListener() {
        if (telephonyStatus == null) {
            LogUtils.d(TAG,"registering phone state listener...");
            telephonyStatus = new TelephonyStatus(context);
            telephonyStatus.registerPhoneStateListener(gsmCallStatusListener);
        }
    }

    /**
     * Selects the earpiece default before stopping the RTC manager, then forgets the user's device
     * choice and the speaker flag so the next call starts from defaults.
     */
    public void resetAudioRoute() {
        if (rtcAudioManager != null) {
            rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
            rtcAudioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.NONE);
            stopRtcAudioManager();
        }
        userSelectedAudioDevice = AppRTCAudioManager.AudioDevice.NONE;
        isSpeakerPhone = false;
    }

    /**
     * Restores only when the last call is gone: either no call remains, or the single remaining
     * call is Terminated. For example, with one call Connected and one Terminated the size is 2
     * and nothing is reset.
     */
    protected void restoreOldAudioMode() {
        LogUtils.d(TAG,"restoreOldAudioMode");
        if (enabled) {
            synchronized (SYNC_AUDIO_MODE) {
                if (callService != null) {
                    List<Call> listCalls = callService.getCalls();
                    if (listCalls.size() <= 1) {
                        Call remainingCall = null;
                        if (listCalls.size() == 1) {
                            remainingCall = listCalls.get(0);   // get last Call
                        }
                        if (remainingCall == null || remainingCall.getCallState() == Call.CallStates.Terminated) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    resetAudioRoute();
                                    audioDeviceBeforeGSMInterruption = null;
                                }
                            });
                            // The phone-state listener is removed at once, while the route reset
                            // may still be queued on the main thread.
                            unRegisterPhoneStateListener();
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless stopRinger saved a mode, and returns early while any call is not
     * Terminated, so the ringer is only restored after all calls end.
     */
    protected void restoreRinger() {
        LogUtils.d(TAG,"restoreRinger");
        if (mAudioManager != null && oldRingerMode != -1) {
            for (Call call : callService.getCalls()) {
                if (call.getCallState() != Call.CallStates.Terminated) {
                    LogUtils.d(TAG,"not terminated");
                    return;
                }
            }
            // Unregistering first ensures later ringer changes by this method are not counted as
            // user changes.
            try {
                context.unregisterReceiver(ringerModeReceiver);
            } catch(IllegalArgumentException e) {}
            intentFilter = null;
            // A user change during the call wins: the saved mode is dropped instead of applied.
            if (!ringerModeChangedDuringCall) {
                // When either the saved or the current ringer mode is silent and the app lacks
                // notification policy access, the ringer is left as it is and only a log line is
                // written.
                if (((rtcAudioManager != null
                            && rtcAudioManager.getSavedRingerMode() == AudioManager.RINGER_MODE_SILENT)
                            || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
                            && !((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                            .isNotificationPolicyAccessGranted()) {
                    LogUtils.d(TAG,"Cannot restore ringer mode to : " + oldRingerMode);
                } else {
                    mAudioManager.setRingerMode(oldRingerMode);
                    LogUtils.d(TAG,"Restored ringer mode to : " + oldRingerMode);
                }
            }
            // Cleared on every path that gets here, so the next stopRinger records a fresh mode.
            oldRingerMode = -1;
        }
    }

    /**
     * Requests for devices not currently available are ignored. A valid choice is remembered as
     * the user choice, so initAudioRoute prefers it on later calls, and the speaker flag is kept
     * in step with it.
     */
    public void selectAudioDeviceOutput(final AppRTCAudioManager.AudioDevice audioDevice) {
        if (rtcAudioManager != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (getAvailableAudioDevices().contains(audioDevice)) {
                        userSelectedAudioDevice = audioDevice;
                        // Non-speaker devices use the earpiece as the fallback default so the RTC
                        // manager does not fall back to the loud speaker.
                        switch (audioDevice) {
                            case WIRED_HEADSET:
                            case BLUETOOTH:
                            case EARPIECE:
                                isSpeakerPhone = false;
                                rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                                rtcAudioManager.selectAudioDevice(audioDevice);
                                break;
                            case SPEAKER_PHONE:
                                isSpeakerPhone = true;
                                rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                                rtcAudioManager.selectAudioDevice(audioDevice);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setDefaultAlertTonesEnabled(boolean defaultAlertTonesEnabled) {
        this.defaultAlertTonesEnabled = defaultAlertTonesEnabled;
    }

    /**
     * Overwritten on every call state event by the telecom check in onCallStateChanged, so a value
     * set here lasts only until the next event.
     */
    @Override
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Each setter updates the in-memory id and persists it, so the choice survives a new
     * controller instance; passing -1 brings back the built-in tone.
     */
    @Override
    public void setEndedCallAlertToneResourceId(int endedCallAlertToneResourceId) {
        this.endedCallAlertToneResourceId = endedCallAlertToneResourceId;
        writeIntValue("endedCallAlertToneResourceId", endedCallAlertToneResourceId);
    }

    @Override
    public void setFailedCallAlertToneResourceId(int failedCallAlertToneResourceId) {
        this.failedCallAlertToneResourceId = failedCallAlertToneResourceId;
        writeIntValue("failedCallAlertToneResourceId", failedCallAlertToneResourceId);
    }

    @Override
    public void setInboundCallAlertToneResourceId(int inboundCallAlertToneResourceId) {
        this.inboundCallAlertToneResourceId = inboundCallAlertToneResourceId;
        writeIntValue("inboundCallAlertToneResourceId", inboundCallAlertToneResourceId);
    }

    @Override
    public void setOutboundBusyCallAlertToneResourceId(int outboundBusyCallAlertToneResourceId) {
        this.outboundBusyCallAlertToneResourceId = outboundBusyCallAlertToneResourceId;
        writeIntValue("outboundBusyCallAlertToneResourceId", outboundBusyCallAlertToneResourceId);
    }

    @Override
    public void setOutboundCallAlertToneResourceId(int outboundCallAlertToneResourceId) {
        this.outboundCallAlertToneResourceId = outboundCallAlertToneResourceId;
        writeIntValue("outboundCallAlertToneResourceId", outboundCallAlertToneResourceId);
    }

    /**
     * The flag is updated on the main thread together with the route, so a reader on another
     * thread may see the old value until the posted task runs.
     */
    public void setSpeakerPhoneOn(final boolean on) {
        if (rtcAudioManager != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    isSpeakerPhone = on;
                    if (isSpeakerPhone) {
                        rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                        rtcAudioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    } else {
                        rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                        rtcAudioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                }
            });
        } else {
            LogUtils.w(TAG,"setSpeakerPhoneOn - cannot set speakerphone to " + on + ", rtcAudioManager not initialized!");
        }
    }

    /**
     * Stored statically as well so a later startRtcAudioManager applies it even if the RTC manager
     * did not exist yet.
     */
    public void setUseBluetoothWithoutPermission(boolean useBluetoothWithoutPermission) {
        AudioController.useBluetoothWithoutPermission = useBluetoothWithoutPermission;
        if (rtcAudioManager != null) {
            rtcAudioManager.getAppRTCBluetoothManager().setUseBluetoothWithoutPermission(useBluetoothWithoutPermission);
        }
    }

    @Override
    public void setVibrationForInboundCallsEnabled(boolean vibrationForInboundCallsEnabled) {
        this.vibrationForInboundCallsEnabled = vibrationForInboundCallsEnabled;
    }

    /**
     * True when the device reports an ongoing call. Otherwise, with more than one call known to
     * the CallService, it is true only if none of the other calls is ending or ended. For example,
     * calls A (this one) and B Connected give true; B Disconnecting gives false and the full ring
     * plays.
     */
    protected boolean shouldPlayCallWaitingTone(String callId) {
        boolean phoneIsInCall = false;
        //If permission READ_PHONE_STATE has not been granted, then we cannot safely check for ongoing calls.
        if (ContextCompat.checkSelfPermission(context.getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // The telecom in-call check runs only with READ_PHONE_STATE; without it, the decision
            // rests solely on this service's own call list.
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                phoneIsInCall = telecomManager.isInCall();
                LogUtils.d(TAG,"shouldPlayCallWaitingTone - call ongoing?: " + phoneIsInCall);
            } else {
                LogUtils.w(TAG,"shouldPlayCallWaitingTone - cannot check for ongoing calls, cannot access TelecomManager!");
            }
        } else {
            LogUtils.w(TAG,"shouldPlayCallWaitingTone - cannot check for ongoing calls, permission READ_PHONE_STATE has not been granted!");
        }
        if (!phoneIsInCall) {
            List<Call> calls = callService.getCalls();
            int size = calls.size();

            // With one call or none there is nothing to wait behind, so the result stays false.
            if (size > 1) {
                //Any other call that is ending or has already ended rules out the call waiting tone.
                boolean otherCallsActive = true;
                for (Call call : calls) {
                    if (!TextUtils.equals(callId, call.getUniqueId())
                            && (call.getCallState() == Call.CallStates.Disconnecting
                            || call.getCallState() == Call.CallStates.Disconnected
                            || call.getCallState() == Call.CallStates.Declining
                            || call.getCallState() == Call.CallStates.Declined
                            || call.getCallState() == Call.CallStates.Failed
                            || call.getCallState() == Call.CallStates.Terminated)) {
                        otherCallsActive = false;
                    }
                }
                phoneIsInCall = otherCallsActive;
            }
        }
        return phoneIsInCall;
    }

    /**
     * A custom busy tone plays once plus five replays, then releases its player; the built-in one
     * is started with no time limit and runs until stopped.
     */
    public void startAlertBusy() {
        LogUtils.d(TAG,"StartAlertBusy");
        if (outboundBusyCallAlertToneResourceId == -1) {
            playDefaultTone(ToneGenerator.TONE_SUP_BUSY, -1, 70);
        } else {
            playAlertTone(outboundBusyCallAlertToneResourceId, false, 5, 0, null);
        }
    }

    /**
     * The built-in error tone is limited to 2000 ms. The custom one is set to loop and keeps
     * playing until stopSound, since the loop count does not apply while looping.
     */
    public void startAlertConnectError() {
        LogUtils.d(TAG,"StartAlertConnectError : ");
        if (failedCallAlertToneResourceId == -1) {
            playDefaultTone(ToneGenerator.TONE_SUP_ERROR);
        } else {
            playAlertTone(failedCallAlertToneResourceId, true, 5, 0, null);
        }
    }

    /**
     * The Ringtone is always asked for, even when it is not played, so stopSound has an object to
     * check (null when Android has none for the URI); it is played only when enabled, DND is off
     * and call notifications are allowed.
     */
    void startAlertRing() {
        LogUtils.d(TAG,"StartAlertRing");

        if(inboundCallAlertToneResourceId == -1) {
            ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        } else {
            ringtone = RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + inboundCallAlertToneResourceId));
        }

        if (ringtone != null && enabled && !isDnDEnabled() && isVoIPNotificationEnabled()) {
            ringtone.play();
        }
    }

    /**
     * Vibrates only in normal or vibrate ringer mode, never in silent, and only when DND,
     * notifications and both enable flags allow it.
     */
    void startRingerVibration() {
        LogUtils.d(TAG,"startRingerVibration()");
        int ringerMode = mAudioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_VIBRATE || ringerMode == AudioManager.RINGER_MODE_NORMAL) &&
                !isDnDEnabled() && isVoIPNotificationEnabled() && enabled && vibrationForInboundCallsEnabled)
        {
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (mVibrator != null) {
                // Pattern 0 ms wait, 1000 ms on, 1000 ms off, with repeat index 1 so the on/off
                // pair repeats until cancel is called.
                mVibrator.vibrate(new long[]{0, 1000, 1000}, 1);
            }
        }
    }

    /**
     * Applies the Bluetooth permission setting before start so the Bluetooth manager uses it while
     * discovering devices.
     */
    public void startRtcAudioManager() {
        if (rtcAudioManager != null) {
            rtcAudioManager.getAppRTCBluetoothManager().setUseBluetoothWithoutPermission(useBluetoothWithoutPermission);
            rtcAudioManager.start(getAudioManagerEvents());
        }
    }

    /**
     * Releases the generator instead of just stopping it, so the next playDefaultTone builds a new
     * one with the volume it asks for.
     */
    protected void stopDefaultTone() {
        synchronized (SYNC_TONE_GENERATORS) {
            if (mToneGenerator != null) {
                LogUtils.d(TAG,"stopDefaultTone");
                mToneGenerator.stopTone();
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
    }

    /**
     * Lowers a normal ringer to vibrate and leaves the other modes unchanged. The first call saves
     * the old mode and registers ringerModeReceiver once, using intentFilter as the marker that it
     * is registered.
     */
    protected void stopRinger() {
        if (mAudioManager != null && oldRingerMode == -1) {
            oldRingerMode = mAudioManager.getRingerMode();
            if (oldRingerMode == AudioManager.RINGER_MODE_NORMAL) {
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }

            if (intentFilter == null) {
                intentFilter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
                context.registerReceiver(ringerModeReceiver, intentFilter);
                ringerModeChangedDuringCall = false;
            }
        }
    }

    /**
     * Leaves userSelectedAudioDevice and the speaker flag untouched; resetAudioRoute is the method
     * that clears them as well.
     */
    public void stopRtcAudioManager() {
        if (rtcAudioManager != null) {
            rtcAudioManager.stop();
        }
    }

    /**
     * Cancels a pending delayed start first, so a queued tone cannot begin after the stop. Then it
     * ends the player, ringtone, vibration and built-in tone.
     */
    public void stopSound() {
        LogUtils.d(TAG,"StopSound");
        if (mAlertToneHandler != null && mAlertToneRunnable != null) {
            mAlertToneHandler.removeCallbacks(mAlertToneRunnable);
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        if(ringtone != null) {
            LogUtils.d(TAG,"ringtone not null and : " + ringtone.isPlaying());
            if(ringtone.isPlaying()) {
                ringtone.stop();
            }
        }

        // The vibrator service is fetched again so cancel runs even when this instance never
        // started vibration.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (mVibrator != null)
            mVibrator.cancel();
        stopDefaultTone();
    }

    /**
     * Callbacks are cleared while context and callService are still set, because unregistering
     * needs both; after this the instance must not receive call events.
     */
    public void tearDownAudioController() {
        clearCallbacks();
        unRegisterPhoneStateListener();
        intentFilter = null;
        context = null;
        callService = null;
        mAudioManager = null;
    }

    /**
     * Removes one listener from the HashSet; removing one that was never added does nothing.
     */
    public void unRegisterAudioDevicesListener(AudioManagerEvents audioManagerEventsListener) {
        mAudioManagerEventsListeners.remove(audioManagerEventsListener);
    }

    public void unRegisterBluetoothHeadsetEventsListener(BluetoothHeadsetButtonEvents buttonEvents) {
        if (rtcAudioManager != null) {
            rtcAudioManager.getAppRTCBluetoothManager().unRegisterBluetoothEventsListener(buttonEvents);
        }
    }

    /**
     * apply writes the preferences asynchronously; the setters have already updated the in-memory
     * field, so reads in this process do not depend on the write finishing.
     */
    public void writeIntValue(String key, int alertToneResourceId) {
        SharedPreferences.Editor editor = mPersistence.edit();
        editor.putInt(key, alertToneResourceId);
        editor.apply();
    }
    // Play Default tone Sound (comes embed in OS)
    protected void playDefaultTone(int toneType, int length, int volume) {
        // Reuses one generator on the voice call stream and stops its current tone before starting
        // the next, so only one built-in tone plays at a time. Volume applies only when the
        // generator is created: after a 70 ringback, a later 90 call-waiting tone still plays at
        // 70 unless stopDefaultTone released it in between.
        if (enabled) {
            synchronized (SYNC_TONE_GENERATORS) {
                LogUtils.d(TAG,"playDefaultTone - start tone " + toneType + " with duration " + length + "ms");
                if (mToneGenerator == null) {
                    mToneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, volume);
                } else {
                    mToneGenerator.stopTone();
                }
                mToneGenerator.startTone(toneType, length);      //Duration is in ms
            }
        }
    }

    /**
     * Registered by stopRinger and removed by restoreRinger or clearCallbacks.
     */
    private final BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The ringer-mode broadcast is sticky, so registering delivers the current state at
            // once; that first delivery is skipped so only real user changes set the flag.
            if (!isInitialStickyBroadcast()) {
                LogUtils.d(TAG,"BroadcastReceiver Ringer Mode Changed : " + mAudioManager.getRingerMode());
                ringerModeChangedDuringCall = true;
            }
        }
    };

    /**
     * Listens to native telephony: ringing or off-hook saves the route and releases Bluetooth, and
     * idle restores it only when a route was saved, so idle events with no native call in between
     * change nothing.
     */
    private final TelephonyStatus.CallStatusListener gsmCallStatusListener = new TelephonyStatus.CallStatusListener() {
        @Override
        public void onCallStateChanged(int state) {
            LogUtils.d(TAG,"GSM Call onCallStateChanged: " + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    handleAudioForGSMCall();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (audioDeviceBeforeGSMInterruption != null) {
                        handleAudioAfterGSMCall();
                    }
                    break;
            }
        }
    };
}
