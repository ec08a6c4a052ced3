/*
 * Wraps the process-wide VoIP engine and keeps the call screen, the call notification and the VoIP
 * foreground service in step with its calls. The constructor reads the app version and configures
 * the engine. It then installs an intent listener on VoipCallsController, and intents from that
 * listener drive the call screen and the notifications. startEngineWithToken is the usual entry
 * point: it fetches the Firebase token, starts the engine, and logs in or out depending on the
 * stored configuration. An engine listener turns sign-in and sign-out outcomes into warning alerts
 * and detaches the call listeners that startEngine attached.
 */
package voip;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import be.ApiConfig;
import be.DefaultRequestFactory;

import com.android.volley.ClientError;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evrizo.engine.sdk.AudioController;
import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.Configuration;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.EngineFactory;
import com.evrizo.engine.sdk.EngineListener;
import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.engine.sdk.deviceactivation.DeviceActivationInfo;
import com.evrizo.engine.sdk.telecom.impl.SelfManagedTelecomConnectionServiceImpl;
import com.evrizo.mobile.android.ConnectionListener;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.NotificationHandler;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoFileLogger;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.rx.services.voip.model.VoipSettingDTO;
import com.evrizo.mobile.android.ui.CallScreenController;
import com.evrizo.mobile.android.voip.VoipForegroundService;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Locale;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import voipsettings.VoipSettingsService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import logging.Logger;
import network.VolleyErrors;

import org.jetbrains.annotations.NotNull;

public class EngineManager {
    /**
     * Obtained from EngineFactory with the application context, so every EngineManager built in
     * the process works on the same engine instance.
     */
    private final Engine engine;
    private final Context context;
    /**
     * Created on first use by getCallScreen; clearCallScreen reads the field directly so that it
     * never creates one.
     */
    private CallScreenController callScreen = null;
    /**
     * Holds versionName plus "." plus the long version code, for example "3.2" and 45 give
     * "3.2.45". It stays empty when the package lookup fails or versionName is empty, and it is
     * only read into the user agent.
     */
    private String appVersion;
    /**
     * Registered with the engine in configureEngine; its callbacks only add or remove the 701 and
     * 702 warning alerts and detach call listeners.
     */
    private final EngineListener engineListener = new EngineListener() {
        @Override
        public void onSigningIn() {
            // A new sign-in attempt clears a stale password-expired warning; the user-disabled
            // warning is only cleared once sign-in succeeds.
            EvrizoAlertsManager.getInstance().removeAlert(EvrizoAlertsManager.ALERTS.WARNING_702.name());
        }

        @Override
        public void onSignedIn() {
            EvrizoAlertsManager.getInstance().removeAlert(EvrizoAlertsManager.ALERTS.WARNING_702.name());
            EvrizoAlertsManager.getInstance().removeAlert(EvrizoAlertsManager.ALERTS.WARNING_701.name());
        }

        @Override
        public void onSigningInFailed(EngineListener.SigningInFailureCode code) {
            // Only the two failure codes with a matching alert are handled; any other code shows
            // nothing.
            switch (code) {
                case PasswordExpired: {
                    EvrizoAlertsManager.getInstance().showAlert(EvrizoAlertsManager.ALERTS.WARNING_702.name(), context.getString(com.evrizo.mobile.android.R.string.http_warning_702),false);
                }break;
                case UserDisabled:{
                    EvrizoAlertsManager.getInstance().showAlert(EvrizoAlertsManager.ALERTS.WARNING_701.name(), context.getString(com.evrizo.mobile.android.R.string.http_warning_701),false);
                }break;
            }
        }

        @Override
        public void onSigningOut(SigningOutReason reason) {

        }

        @Override
        public void onSignedOut(SigningOutReason reason) {
            // Undoes the three registrations made in startEngine, so that a later startEngine can
            // attach VoipCallsController again.
            if (engine.getCallService() != null) {
                engine.getCallService().unregisterCallServiceListener(VoipCallsController.getInstance());
                engine.getCallService().unRegisterCallStateListener(VoipCallsController.getInstance());
                engine.getCallService().removeCallsInterceptor(VoipCallsController.getInstance());
            }

            // Sign-out reasons map to the same two alerts as the sign-in failures; any other
            // reason only detaches the listeners.
            switch (reason) {

                case SignoutReasonPasswordExpired:{
                    EvrizoAlertsManager.getInstance().showAlert(EvrizoAlertsManager.ALERTS.WARNING_702.name(), context.getString(com.evrizo.mobile.android.R.string.http_warning_702),false);
                }break;
                case SignoutReasonUserDisabled:{
                    EvrizoAlertsManager.getInstance().showAlert(EvrizoAlertsManager.ALERTS.WARNING_701.name(), context.getString(com.evrizo.mobile.android.R.string.http_warning_701),false);
                }break;
            }
        }
    };

    public EngineManager(Context context) {

        this.context = context;
        Logger.debug("EngineManager", "hasinstance: " + EngineFactory.hasInstance(context));
        // Logs hasInstance first to show whether this call reuses an existing engine or creates
        // one.
        this.engine = EngineFactory.getInstance(context.getApplicationContext());
        this.appVersion = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.evrizo.mobile.android.aineo", PackageManager.GET_META_DATA);
            // The version code is read in a second lookup with no flags; both lookups share the
            // catch below, so a missing package leaves appVersion empty.
            long verCode = context.getPackageManager().getPackageInfo("com.evrizo.mobile.android.aineo", 0).getLongVersionCode();
            if (!TextUtils.isEmpty(info.versionName)) {
                appVersion = info.versionName + "." + verCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the version stays empty
        }

        // Must come after appVersion is set, because the user agent built in configureEngine
        // embeds it.
        configureEngine();

        VoipCallsController.getInstance().setIntentListener(new VoipCallsController.IntentListener() {
            @Override
            public void onIntent(Intent intent) {
                // Intents without an action cannot be routed, so they are dropped before the
                // callId lookup.
                if (intent == null || intent.getAction() == null)
                    return;

                String callId = intent.getStringExtra("callId");
                Call call = VoipCallsController.getInstance().getCall(callId);

                switch (intent.getAction()) {


                    case "com.evrizo.mobile.android.voipcall":

                        // If another call is still present, the activity is opened even for an
                        // incoming call so that the user can switch between calls.
                        Call remainingCall = VoipCallsController.getInstance().findOtherCall(callId);
                        boolean StartActivity = remainingCall != null;
                        Logger.debug("EngineManager", "VOIP_CALL for " + callId + " , starting activity check " + StartActivity);

                        // A lone incoming call does not open the activity here, since its ringing
                        // notification is posted by updateActiveCall; an outgoing call always
                        // opens it.
                        if (StartActivity || !call.isIncoming()) {
                            context.startActivity(intent);
                        }
                        updateActiveCall(call);
                        break;

                    case "com.evrizo.mobile.android.update_state":
                        refreshCallState(callId);
                        break;

                    case "com.evrizo.mobile.android.terminated":

                        //there might be more than one call, so when one call is terminated and there are others make sure that the priority call is the one displayed on the voip foreground service
                        remainingCall = VoipCallsController.getInstance().findOtherCall(callId);
                        // With a call left, its state is refreshed, which redraws the screen and
                        // notification only when that call is the one shown.
                        if (remainingCall != null) {
                            Logger.debug("EngineManager", "TERMINATED_CALL for " + callId + " , but has more call with id : " + remainingCall.getUniqueId());
                            refreshCallState(remainingCall.getUniqueId());
                        } else {
                            Logger.debug("EngineManager", "TERMINATED_CALL for " + callId);
                            // Teardown and the self-managed setting change happen only after the
                            // last call ends, since startEngine also avoids changing that setting
                            // while calls exist.
                            cleanupCall(callId);
                            applySelfManagedConnection();

                        }

                        break;

                }
            }
        });

    }

    /**
     * Redraws only when the given call is the one on the call screen; updates for a background
     * call are ignored, so they do not replace the screen or the notification.
     */
    private void refreshCallState(String callId) {
        Logger.debug("EngineManager", "refreshCallState for " + callId);
        Call call = VoipCallsController.getInstance().getCall(callId);

        if (call == null) {
            return;
        }

        CallScreenController CallScreen = getCallScreen();
        if (CallScreen.getCurrentCall() == null || !TextUtils.equals(CallScreen.getCurrentCall().getUniqueId(), call.getUniqueId())) {
            return;
        }

        CallScreen.refresh();
        updateCallNotification(call);

    }

    /**
     * Either cancels the ringing notification directly or sends the stop action to
     * VoipForegroundService; the decision uses the call's direction, whether it was answered, and
     * whether the service is running.
     */
    private void stopForegroundService(String callId) {
        Call call = VoipCallsController.getInstance().getCall(callId);
        boolean isVoIPForegroundServiceRunning = CursorUtils.isServiceRunning(EvrizoApplication.requireInstance(), VoipForegroundService.class);

        // an unanswered incoming call without a running service only needs its notification cancelled
        boolean shouldJustCancelNotification = call.isIncoming() && !VoipCallsController.getInstance().isAnswered(call) && !isVoIPForegroundServiceRunning;

        Logger.debug("EngineManager", "isVoIPForegroundServiceRunning : " + isVoIPForegroundServiceRunning + " , call : " + call + " , shouldJustCancelNotification : " + shouldJustCancelNotification);

        if (shouldJustCancelNotification) {
            ((NotificationManager) EvrizoApplication.requireInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(123882);
        } else {

            Intent voipIntent = new Intent(context, VoipForegroundService.class);
            voipIntent.putExtra("callId", callId);
            voipIntent.setAction("com.evrizo.mobile.android.voip.stopforeground");
            // The stop request goes through startForegroundService as an intent action handled by
            // the service itself.
            startVoipForegroundService(voipIntent);
        }

    }

    /**
     * The Firebase project id is used as the engine's push notification type; a null id leaves the
     * engine setting unchanged.
     */
    private void applyPushNotificationType() {
        String projectId = FirebaseApp.getInstance().getOptions().getProjectId();
        if (projectId != null) {
            Logger.info("EngineManager", "Setting projectId PushNotificationType in engine: " + projectId);
            engine.getConfiguration().setPushNotificationType(projectId);
        }
    }

    private void applyPushNotificationUri(String pushToken) {
        // Empty tokens and tokens equal to the stored URI are skipped, so repeated starts do not
        // rewrite the configuration.
        if (!TextUtils.isEmpty(pushToken) && !TextUtils.equals(pushToken, engine.getConfiguration().getPushNotificationUri())) {
            engine.getConfiguration().setPushNotificationUri("com.evrizo.mobile.android.aineo", pushToken);
        }
    }

    /**
     * Shows the call on the screen and then refreshes its notification; the screen is created even
     * when the engine check fails.
     */
    private void updateActiveCall(Call call) {
        CallScreenController CallScreen = getCallScreen();
        if (engine != null) {
            CallScreen.setCall(call);
            updateCallNotification(call);
        }
    }

    private void startVoipForegroundService(Intent intent) {
        Logger.debug("EngineManager", "startVoipForegroundService : " + intent.getAction());
        ContextCompat.startForegroundService(context, intent);
    }

    private void applySelfManagedConnection() {
        // Uses the engine held by the application's EngineManager and writes it only when it
        // differs from the configured value.
        Engine engine = EvrizoApplication.requireInstance().getEngineManager().getEngineInstance();
        boolean shouldBeEnabled = isSelfManagedConnectionEnabled();
        if (engine.isUseSelfManagedConnectionService() != shouldBeEnabled) {
            Logger.debug("EngineManager", "applying SelfManagedConnectionService enable : " + shouldBeEnabled);
            engine.useSelfManagedConnectionService(shouldBeEnabled);
        }
    }

    /**
     * A ringing incoming call gets a plain notification under the same fixed id that
     * stopForegroundService cancels. Every other state goes to VoipForegroundService with the
     * start action, the call id and the localized state text.
     */
    private void updateCallNotification(Call call) {
        if (call == null) {
            return;
        }
        String state = getCallStateText(call);

        if (call.isIncoming() && VoipCallsController.getInstance().isRinging(call)) {
            Notification notification = NotificationHandler.INSTANCE.getVoipCallNotification(state, call.getUniqueId());
            NotificationManager notificationManager = (NotificationManager) EvrizoApplication.requireInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(123882, notification);
        } else {
            Intent voipIntent = new Intent(context, VoipForegroundService.class);
            voipIntent.putExtra("callId", call.getUniqueId());
            voipIntent.putExtra("callState", state);
            voipIntent.setAction("com.evrizo.mobile.android.voip.startforeground");
            Logger.debug("EngineManager", "voipNotification : " + call.getUniqueId() + " , " + call.getCallState());
            startVoipForegroundService(voipIntent);
        }
    }

    /**
     * Picks the outbound alert tone by the default locale's country: a UK locale gets alerting_uk,
     * all others get alerting. The other four tones are fixed, and nothing is set when the engine
     * has no audio controller.
     */
    private void configureAudioTones() {

        AudioController audioController = this.engine.getAudioController();
        if (audioController != null) {
            if (TextUtils.equals(Locale.getDefault().getCountry(), Locale.UK.getCountry()))
                audioController.setOutboundCallAlertToneResourceId(com.evrizo.mobile.android.R.raw.alerting_uk);
            else
                audioController.setOutboundCallAlertToneResourceId(com.evrizo.mobile.android.R.raw.alerting);
            audioController.setInboundCallAlertToneResourceId(com.evrizo.mobile.android.R.raw.ring_ogg);
            audioController.setEndedCallAlertToneResourceId(com.evrizo.mobile.android.R.raw.hangup);
            audioController.setFailedCallAlertToneResourceId(com.evrizo.mobile.android.R.raw.connect_error);
            audioController.setOutboundBusyCallAlertToneResourceId(com.evrizo.mobile.android.R.raw.busy);
        }
    }

    private boolean hasTelecomPermission() {
        // Audio permission is the only check used before logging in from startEngineWithToken.
        return PermissionsHandler.getInstance().hasAudioPermissions();
    }

    /**
     * Drops the cached avatar of one call, or the whole avatar cache when the id is null or empty.
     */
    private void updateIncomingNotification(String callId) {
        if (!TextUtils.isEmpty(callId)) {
            NotificationHandler.INSTANCE.removeCachedAvatar(callId);
        } else {
            NotificationHandler.INSTANCE.clearAvatarCache();
        }
    }

    /**
     * Resets the screen before dismissing it, then stops the foreground service or cancels the
     * notification, and finally clears the avatar cache.
     */
    private void cleanupCall(String callId) {
        CallScreenController CallScreen = getCallScreen();
        if (engine != null) {
            CallScreen.reset();
            CallScreen.dismiss();
            stopForegroundService(callId);
            updateIncomingNotification(callId);
        }
    }

    /**
     * Emits the token once, prefixed with the fcm scheme and application id, and then completes.
     * If the task fails, it completes without emitting, so a flatMap on it never reaches the
     * settings request.
     */
    private Observable<String> fetchPushToken() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                firebaseMessaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            String pushToken = "fcm:com.evrizo.mobile.android.aineo/" + task.getResult();
                            emitter.onNext(pushToken);
                        }
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private boolean isSelfManagedDefault() {
        // Self-managed connections are on by default unless CursorUtils reports that they are
        // unsupported.
        return !CursorUtils.isSelfManagedUnsupported();
    }

    private DeviceActivationInfo buildDeviceActivationInfo() {
        // Built from stored MobileConfig values, with an empty string for any missing key; login
        // uses it only when the engine has no cached activation info.
        return new DeviceActivationInfo(
                MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, ""),
                MobileConfig.getInstance().getString(MobileConfig.Keys.UserDomain, ""),
                MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, ""),
                MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, ""));
    }

    private CallScreenController getCallScreen() {
        if (this.callScreen == null) {
            this.callScreen = new CallScreenController();
        }
        return this.callScreen;
    }

    public boolean isSelfManagedCallingActive() {
        // While logged in, both the system's self-managed connection service and the stored
        // setting must be enabled. Before login, only the stored setting counts.
        return getEngineInstance() != null && getEngineInstance().isLoggedIn() ? SelfManagedTelecomConnectionServiceImpl.isEnabled(EvrizoApplication.requireInstance()) && isSelfManagedConnectionEnabled() : isSelfManagedConnectionEnabled();
    }

    public boolean isVoipDisabledByConfig() {
        // Returns true only when the VoipDisabled key exists and is stored as false; a missing key
        // returns false. The rest of this class requires true here before login, showing the call
        // screen or staying logged in.
        return MobileConfig.getInstance().contains(MobileConfig.Keys.VoipDisabled) && !MobileConfig.getInstance().getBoolean(MobileConfig.Keys.VoipDisabled, false);
    }

    public void login() {
        Logger.debug("EngineManager", "Logging in");
        // Login is skipped when already logged in, but the audio tones below are configured on
        // every call.
        if (engine != null && !engine.isLoggedIn()) {
            DeviceActivationInfo deviceActivationInfo = engine.getConfiguration().getDeviceActivationInfo();
            Logger.debug("EngineManager", "Cached deviceActivationInfo : " + deviceActivationInfo);
            if (deviceActivationInfo == null) {
                deviceActivationInfo = buildDeviceActivationInfo();
            }
            engine.login(deviceActivationInfo);
        }
        Logger.debug("EngineManager", "Adding audiocontroller");
        configureAudioTones();
    }

    public void resumeLogging() {
        // configureEngine turns off automatic suspend and resume of engine logging, so logging is
        // resumed here, and only when file logging is on and a call service exists.
        if (EvrizoFileLogger.getInstance().isEnabled() && engine.getCallService() != null) {
            engine.resumeLogging();
        }
    }

    /**
     * Unlike updateActiveCall, the notification is built from the screen's current call after
     * setCall.
     */
    public void setCurrentCall(Call call) {
        CallScreenController CallScreen = getCallScreen();
        if (engine != null) {
            CallScreen.setCall(call);
            updateCallNotification(CallScreen.getCurrentCall());
        }
    }

    public void setVibrationEnabled(boolean enabled) {
        if (engine != null && engine.getAudioController() != null) {
            // Controls vibration for incoming calls only, and only when the engine exposes an
            // audio controller.
            this.engine.getAudioController().setVibrationForInboundCallsEnabled(enabled);
        }
    }

    public boolean isSelfManagedConnectionEnabled() {
        // A stored value wins; the default from isSelfManagedDefault applies only when the key is
        // absent.
        return MobileConfig.getInstance().getBoolean(MobileConfig.Keys.SelfManagedConnectionService, isSelfManagedDefault());
    }

    public void resumeCallScreen() {
        // Same conditions as the login branch in startEngineWithToken: the VoIP feature must be on
        // and isVoipDisabledByConfig must be true.
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureVoip, false) && isVoipDisabledByConfig()) {
            // The screen is shown only when the engine holds at least one call and the screen
            // already has a current call; no call is picked here.
            if (engine != null && engine.getCallService() != null && engine.getCallService().getCalls().size() > 0) {

                CallScreenController screen = getCallScreen();
                if (screen.getCurrentCall() != null) {
                    screen.show();
                }
            }
        }
    }

    public void startEngine() {
        // start runs once, but the listener registrations below run on every call, for instance
        // again after a sign-out removed them.
        if (!this.engine.isStarted()) {
            this.engine.start();
        }

        if (engine.getCallService() != null) {
            engine.getCallService().registerCallServiceListener(VoipCallsController.getInstance());
            engine.getCallService().registerCallStateListener(VoipCallsController.getInstance());
            engine.getCallService().addCallsInterceptor(VoipCallsController.getInstance());

            // the self-managed connection service setting is only changed while there are no calls
            if (engine.getCallService().getCalls().isEmpty()) {
                // With no calls, the engine is switched to match the stored self-managed setting
                // only if it differs.
                boolean shouldBeEnabled = isSelfManagedConnectionEnabled();
                if (engine.isUseSelfManagedConnectionService() != shouldBeEnabled) {
                    engine.useSelfManagedConnectionService(isSelfManagedConnectionEnabled());
                }
            }
        }
    }

    public void pauseEngineLogging() {
        // Counterpart of resumeLogging, with the same conditions.
        if (EvrizoFileLogger.getInstance().isEnabled() && engine.getCallService() != null) {
            engine.suspendLogging();
        }

    }

    public void setNetworkPolicy(NetworkService.NetworkPolicy networkPolicy) {
        // The policy reaches the network service only on a started engine, but it is always
        // persisted. configureEngine reloads the stored value, so the policy also applies after a
        // restart.
        if (engine != null && engine.isStarted()) {
            engine.getNetworkService().setNetworkPolicy(networkPolicy);
        }
        MobileConfig.getInstance().putInt(MobileConfig.Keys.NetworkPolicy, networkPolicy.getValue());
    }

    public void refreshCallNotification(Call call) {
        // Null calls are filtered here even though updateCallNotification checks again.
        if (call != null) {
            updateCallNotification(call);
        }
    }

    public void initLogger() {
        Logger.debug("EngineManager", "adding logger");
        // The file logger is registered as an engine log listener and as a Logger sink whether or
        // not it is enabled, so later enabling needs no re-registration.
        engine.registerEngineLoggerListener(EvrizoFileLogger.getInstance());
        // Engine logging defaults to off when EngineLoggingEnabled is missing.
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.EngineLoggingEnabled, false))
            EvrizoFileLogger.getInstance().enable();
        else EvrizoFileLogger.getInstance().disable();
        Logger.addSink(EvrizoFileLogger.getInstance());
    }

    public void clearDeviceActivationInfo() {
        if (engine != null) {
            Configuration engineConfiguration = engine.getConfiguration();
            // Replaces existing activation info with one whose four fields are empty; nothing is
            // written when the engine holds none.
            if (engineConfiguration.getDeviceActivationInfo() != null) {
                engineConfiguration.setDeviceActivationInfo(new DeviceActivationInfo("", "", "", ""));
            }
        }
    }

    public void configureEngine() {
        // Joins the app version, the engine API version, the Android release and the device model;
        // with an empty appVersion the segment after Android/ is just empty.
        String userAgent = "Example Softphone/Android/" + this.appVersion + " (Engine " + engine.getVersion().GetApiVersion() + "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        Configuration engineConfiguration = engine.getConfiguration();

        // Each setting is written only when it differs, so calling configureEngine again leaves
        // matching values untouched.
        if(!engineConfiguration.getValidateCertificates()) {
            engineConfiguration.setValidateCertificates(true);
        }

        if (!TextUtils.equals(engineConfiguration.getCertificateStorePath(), "/etc/security/cacerts")) {
            engineConfiguration.setCertificateStorePath("/etc/security/cacerts");
        }

        if (!TextUtils.equals(engineConfiguration.getUserAgentHeader(), userAgent)) {
            engineConfiguration.setUserAgentHeader(userAgent);
        }

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // The engine is limited to two incoming calls, which matches the two-call handling in the
        // intent listener.
        engineConfiguration.setIncomingCallsLimit(2);
        applyPushNotificationType();
        // Restores the persisted policy, or WifiAndMobile when none is stored; on a
        // not-yet-started engine this only re-persists the value.
        setNetworkPolicy(NetworkService.NetworkPolicy.fromInt(MobileConfig.getInstance().getInt(MobileConfig.Keys.NetworkPolicy, NetworkService.NetworkPolicy.WifiAndMobile.getValue())));

        // The same four MobileConfig values as buildDeviceActivationInfo, but passed in server,
        // ticket, domain, user order.
        engine.setApiAccessStrategy(
                MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, ""),
                MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, ""),
                MobileConfig.getInstance().getString(MobileConfig.Keys.UserDomain, ""),
                MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, ""));
        // The listener is registered on every configureEngine call, including the one from the
        // constructor.
        engine.registerEngineListener(this.engineListener);
        engine.setAutoSuspendResumeLogging(false);

        // Calls notifications are posted on this channel id, which must exist for them to show.
        engine.setCallsNotificationChannelId("evrizo_app_voip_calls_notifications");
    }

    public void checkVoipSettings() {
        // Fetches settings with reRegister true and ignores the result; each path that ends in
        // onComplete logs out of a logged-in engine.
        fetchVoipSettings(true).subscribe(new Observer<VoipSettingDTO>() {
            @Override
            public void onNext(@NotNull VoipSettingDTO voipSettingDTO) {

            }

            @Override
            public void onComplete() {
                // Runs on normal completion, which also happens when no token was emitted and no
                // settings were fetched.
                if (getEngineInstance() != null && getEngineInstance().isLoggedIn()) {
                    getEngineInstance().logout();
                }
            }

            @Override
            public void onError(@NotNull Throwable throwable) {
                // Only volley ClientErrors are handled. A 404 is treated as completion; other
                // errors are ignored.
                if (throwable instanceof ClientError) {
                    try {
                        ClientError clientError = (ClientError) throwable;
                        if (clientError.networkResponse.statusCode == 404) {
                            onComplete();
                        }

                    } catch (NullPointerException ignoring) {
                        onComplete();
                    }

                }

            }

            @Override
            public void onSubscribe(@NotNull Disposable disposable) {
            }
        });
    }


    /**
     * Does nothing, and never invokes the callback, when the app is not provisioned or the
     * logged-in engine has calls. The callback runs only after the token path finishes.
     */
    public void startEngineWithToken(CompletionCallback completionCallback) {
        Logger.info("EngineManager", "magic");
        boolean hasActiveCalls = (engine != null && engine.isLoggedIn() && !engine.getCallService().getCalls().isEmpty());
        if (MobileConfig.getInstance().isProvisioned() && !hasActiveCalls) {
            Logger.debug("EngineManager", "fetching FirebaseMessaging token");
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // A failed task or a null result leaves the token null;
                    // applyPushNotificationUri then keeps the stored URI, and the engine still
                    // starts.
                    String token = null;
                    if (task.isSuccessful()) {
                        if (task.getResult() != null) {
                            token = task.getResult();
                        }
                    } else {
                        Logger.error("EngineManager", "Failed to fetch FirebaseMessaging token", task.getException());
                    }

                    Logger.info("EngineManager", "Configuring engine with firebase push token : " + (token != null ? "<hidden>" : null));
                    applyPushNotificationUri(token);
                    Logger.debug("EngineManager", "starting");
                    // The engine is started after the push URI is set, so it starts with the
                    // current token.
                    startEngine();

                    // Login needs the VoIP feature on, isVoipDisabledByConfig true and audio
                    // permission.
                    if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureVoip, false) && isVoipDisabledByConfig() && hasTelecomPermission()) {
                        login();
                    }

                    // Exactly the complement of the first two login conditions; a missing audio
                    // permission alone neither logs in nor logs out.
                    if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureVoip, false) || !isVoipDisabledByConfig()) {
                        if (engine != null && engine.isLoggedIn()) {
                            Logger.debug("EngineManager", "Logging out");
                            engine.logout();
                        }
                    }

                    if (completionCallback != null) {
                        completionCallback.onComplete();
                    }
                }
            });
        }
    }

    public String getCallStateText(Call call) {
        String callState = "";
        // Connecting and Idle use the direction of the call; any state not listed returns an empty
        // string.
        switch (call.getCallState()) {
            case Calling:
                callState = context.getResources().getString(R.string.calling);
                break;
            case Ringing:
                callState = context.getResources().getString(R.string.incoming_call);
                break;
            case Connecting:
            case Idle:
                callState = call.isIncoming() ? context.getResources().getString(R.string.incoming_call) : context.getResources().getString(R.string.calling);
                break;
            case OnHold:
                callState = context.getResources().getString(R.string.on_hold);
                break;
            case Connected:
                callState = context.getResources().getString(R.string.connected);
                break;
            case Disconnected:
            case Disconnecting:
                callState = context.getResources().getString(R.string.disconnected);
                break;
            case BlindTransferring:
                callState = context.getString(R.string.transferring);
                break;
        }
        return callState;
    }

    public Engine getEngineInstance() {
        return this.engine;
    }

    /** The callers' names for getEngineInstance. */
    public Engine getEngine() {
        return getEngineInstance();
    }

    /** The engine's services (conferences among them), as the collaboration screens name it. */
    public Engine getServices() {
        return getEngineInstance();
    }

    public Engine getCallEngine() {
        return getEngineInstance();
    }

    public Engine getAccount() {
        return getEngineInstance();
    }

    /** The callers' names for isVoipDisabledByConfig and isSelfManagedConnectionEnabled. */
    public boolean isVoipAvailable() {
        return isVoipDisabledByConfig();
    }

    public boolean isVoipEnabled() {
        return isVoipDisabledByConfig();
    }

    public boolean isConnectionServiceEnabled() {
        return isSelfManagedConnectionEnabled();
    }

    public boolean shouldUseSelfManagedConnectionService() {
        return isSelfManagedConnectionEnabled();
    }

    public Observable<VoipSettingDTO> requestVoipSettings(boolean reRegister) {
        return fetchVoipSettings(reRegister);
    }

    /** Starts the engine and signs in; the callback, when given, runs after the sign-in is asked for. */
    public void connect(CompletionCallback completionCallback) {
        startEngine();
        login();
        if (completionCallback != null) {
            completionCallback.onComplete();
        }
    }

    public void disconnect() {
        if (engine.isLoggedIn()) {
            engine.logout();
        }
    }

    /** Applies the stored configuration to the engine again. */
    public void applyConfiguration(CompletionCallback completionCallback) {
        configureEngine();
        if (completionCallback != null) {
            completionCallback.onComplete();
        }
    }

    /** After a new configuration: applies it and signs in or out as it says. */
    public void reset(CompletionCallback completionCallback) {
        configureEngine();
        startEngineWithToken(completionCallback);
    }

    /** Before the account changes: the call screen goes. */
    public void shutdown() {
        clearCallScreen();
    }

    public void removeNetworkStatusListener(ConnectionListener listener) {
        EvrizoApplication.requireInstance().removeNetworkStatusListener(listener);
    }

    /** Engine file logging as the settings switch drives it. */
    public class LoggingManager {
        public void enableLogging() {
            EvrizoFileLogger.getInstance().enable();
            resumeLogging();
        }

        public void disableLogging() {
            pauseEngineLogging();
            EvrizoFileLogger.getInstance().disable();
        }

        public void shareLogs() {
            EvrizoFileLogger.getInstance().sendLogFiles();
        }
    }

    public LoggingManager getLoggingManager() {
        return new LoggingManager();
    }

    public EvrizoFileLogger getEngineLogger() {
        // Always the shared EvrizoFileLogger, the same one initLogger registers with the engine.
        return EvrizoFileLogger.getInstance();
    }

    public void clearCallScreen() {
        CallScreenController CallScreen = this.callScreen;
        if (CallScreen != null) {
            CallScreen.dismiss();
        }
    }

    /**
     * Invoked once by startEngineWithToken after the token path finishes.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    public Observable<VoipSettingDTO> fetchVoipSettings(final boolean reRegister) {
        // Each emitted token becomes a settings request carrying the engine's SIP instance id, the
        // token and the reRegister flag. The request runs on the IO scheduler and its result is
        // delivered on the main thread.
        return fetchPushToken().flatMap(new Function<String, ObservableSource<VoipSettingDTO>>() {
            @Override
            public ObservableSource<VoipSettingDTO> apply(String s) {
                return new VoipSettingsService(new DefaultRequestFactory(), new ApiConfig(), VolleyErrors.getInstance(EvrizoApplication.requireInstance()).getRequestQueue())
                        .getSettings(EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().getConfiguration().getSipInstanceId(), s, reRegister)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        });
    }
}
