/*
 * Receives push messages and routes each one down one of three paths: collaboration messages
 * recognized by NotificationHelper, chat room messages whose "type" is "m.room.message", and all
 * others, which are treated as possible incoming VoIP calls. onMessageReceived copies the payload
 * into an Intent's extras and creates notification channels before choosing a path. For calls it
 * holds a short wake lock and then takes one of two routes. If the device cannot take the call, it
 * cancels the call on the server with an HTTP DELETE. Otherwise it posts handlePush to the main
 * thread, which either starts the engine and reports a pending call or lets
 * PushNotificationManager handle the push. t forwards refreshed tokens to the engine and to the
 * chat push registration.
 */
package com.evrizo.mobile.android.firebase;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.RemoteMessage;
import com.belrazo.sdk.notification.NotificationHelper;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.EngineFactory;
import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.engine.sdk.firebase.PushNotificationManager;
import com.evrizo.engine.sdk.telecom.impl.TelecomConnectionServiceImpl;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.CollaborationConfig;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.NotificationHandler;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.chat.ChatNotificationHandler;
import com.evrizo.mobile.android.firebase.model.ChatPushMessage;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.voip.VoipAlarmBroadCastReceiver;
import com.evrizo.mobile.android.voip.VoipForegroundService;

import app.chat.settings.BelrazoHelper;
import logging.Logger;
import network.StringRequest;
import voip.EngineManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class FirebaseMessageReceiver extends FirebaseMessageReceiverBase {
    private static final String TAG = "FirebaseMessageReceiver";
    /**
     * Private "last_user" preferences file. Its "userId" entry is compared with the "user_id"
     * extra of every collaboration push to drop pushes meant for another account.
     */
    private final SharedPreferences lastUserPrefs;

    public FirebaseMessageReceiver() {
        super();
        lastUserPrefs = EvrizoApplication.requireInstance().getSharedPreferences(
                "last_user",
                Context.MODE_PRIVATE
        );
    }

    /**
     * Acquires a short partial wake lock for handling the push. If the lock could not be held while
     * the device is dozing, an alarm is scheduled instead.
     */
    private void acquireIncomingCallWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if ((powerManager == null)) {
            return;
        }
        // Idle mode is read before the lock is requested, so the alarm fallback uses the doze
        // state at entry.
        boolean isDeviceIdleModeOn = powerManager.isDeviceIdleMode();
        Logger.info(TAG, "DozeMode: " + isDeviceIdleModeOn + ", now Acquiring WakeLock");
        PowerManager.WakeLock cpuWakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                " voipapp:incomingCallWakeLock"
        );
        boolean heldSuccessfully = false;
        if (cpuWakeLock != null) {
            // The 10 s timeout makes the lock release itself, which is why no release call follows
            // anywhere in this class.
            cpuWakeLock.acquire(TimeUnit.SECONDS.toMillis(10));
            heldSuccessfully = cpuWakeLock.isHeld();
            Logger.info(TAG, "WakeLock acquired : " + heldSuccessfully);
        }
        // The alarm is scheduled only when both conditions hold. If the lock fails while the
        // device is not dozing, nothing else is done.
        if (!heldSuccessfully && isDeviceIdleModeOn) {
            triggerAlarm();
        }
    }

    private boolean isChatMessage(Map<String, String> data) {
        // Objects.equals makes a missing "type" key give false rather than throwing, and a null
        // map is rejected first.
        return data != null && Objects.equals(data.get("type"), "m.room.message");
    }

    /**
     * Checks run in order: the collaboration feature flag, then message validity, then the account
     * match, and the first failure returns false.
     */
    private boolean isValidBelrazoForLastUser(final Intent intent) {
        if (!CollaborationConfig.isCollaborationEnabled()) {
            return false;
        }
        if (!NotificationHelper.isValidBelrazoMessage(intent)) {
            return false;
        }
        if (lastUserPrefs != null) {
            String eId = intent.getStringExtra("user_id");
            String lastLoggedUser = lastUserPrefs.getString(
                    "userId", null);
            Logger.debug(TAG, "user_id : " + eId + " , "
                    + "last_user_id  : " + lastLoggedUser);
            // TextUtils.equals treats two nulls as equal. For example, "u1" against a stored "u1"
            // gives true, "u1" against no stored user gives false, and no user_id with no stored
            // user gives true.
            return TextUtils.equals(eId, lastLoggedUser);
        }
        // Without a preferences object, any valid collaboration message is accepted for the
        // current user.
        return true;
    }

    private void logPushMessage(RemoteMessage message) {
        if (message != null) {
            // Builds "key : value , " for each payload entry and then appends the formatted sent
            // time. For example, {callId=42} becomes "callId : 42 , Sent time : ...".
            StringBuilder data = new StringBuilder();
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                data.append(key)
                        .append(" : ")
                        .append(value)
                        .append(" , ");
            }
            // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
            // thread-safe, is shared. The Z pattern appends the zone offset, such as +0100.
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            String formattedSentTime = sdFormat.format(new Date(message.getSentTime()));
            data.append("Sent time : ").append(formattedSentTime);
            EngineManager engineManager = EvrizoApplication.requireInstance()
                    .getEngineManager();
            Logger.debug(TAG, data.toString());
            // The text always goes to Logger, but it goes to the engine's event log only when
            // both the engine manager and its logger exist.
            if ((engineManager != null) && (engineManager.getEngineLogger() != null)) {
                engineManager.getEngineLogger().logEvent(data.toString(), "PushMessage", System.currentTimeMillis());
            }
        }
    }

    /**
     * Never returns null. It returns "" for a null message, an empty key, a missing key or an
     * empty value, so callers can test the result with TextUtils.isEmpty alone.
     */
    private String getPayloadValue(RemoteMessage pushMessage, String key) {
        String value = "";
        if ((pushMessage != null) && !TextUtils.isEmpty(key)) {
            String payloadValue = pushMessage.getData().get(key);
            if (!TextUtils.isEmpty(payloadValue)) {
                value = payloadValue;
            }
        }
        return value;
    }

    private void reportPendingCall(RemoteMessage pushMessage) {
        Engine engine = EvrizoApplication.requireInstance().getEngineManager().getEngineInstance();
        // Returns silently when there is no engine or call service to report to, or when the
        // payload is empty.
        if ((engine == null) || (engine.getCallService() == null)) {
            return;
        }
        if ((pushMessage == null) || pushMessage.getData().isEmpty()) {
            return;
        }
        String callId = getPayloadValue(pushMessage, "callId");
        String evrizoCallId = getPayloadValue(pushMessage, "X-Evrizo-CTI-Call-ID");
        String remotePartyDisplayName = getPayloadValue(pushMessage, "remotePartyDisplayName");
        String remotePartyDisplayNumber = getPayloadValue(pushMessage, "remotePartyDisplayNumber");
        String remotePartyId = getPayloadValue(pushMessage, "remotePartyId");
        // 10 s becomes 10000 ms, which fits easily in an int.
        int maxDuration = (int) TimeUnit.SECONDS.toMillis(10);

        // Reports only a non-empty callId that VoipCallsController does not already track, so a
        // repeated push for the same call is not reported twice.
        if (!TextUtils.isEmpty(callId)
                && !VoipCallsController.getInstance()
                .hasCall(callId)) {
            Logger.debug(TAG, "reportPendingIncomingCallFromPushPayload("
                    + callId + ", "
                    + evrizoCallId + ", "
                    + remotePartyDisplayName + ", "
                    + remotePartyDisplayNumber + ", "
                    + remotePartyId + " , "
                    + maxDuration
                    + " )");
            engine.getCallService().reportPendingIncomingCallFromPushPayload(callId,
                    evrizoCallId,
                    remotePartyDisplayName,
                    remotePartyDisplayNumber,
                    remotePartyId,
                    maxDuration);
        } else {
            // This branch is also taken when callId is empty, not only when the call already
            // exists.
            Logger.debug(TAG, "not reporting pending call as it already exists : "
                    + callId + ", "
                    + evrizoCallId + ", "
                    + remotePartyDisplayName + ", "
                    + remotePartyDisplayNumber + ", "
                    + remotePartyId);
        }
    }

    private void showChatNotification(String message, Intent data) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(FirebaseMessageReceiver.this);
        Intent intent = new Intent(FirebaseMessageReceiver.this, MainFragmentActivity.class);
        // The title defaults to the application label. A "board_name" extra from the push replaces
        // it.
        String title = getString(getApplicationInfo().labelRes);
        if (data != null) {
            // All push extras are forwarded to the activity, and "ntype" 12 is added after them,
            // so it overrides any "ntype" the push carried.
            intent.putExtras(data);
            if (data.hasExtra("board_name")) {
                title = data.getStringExtra("board_name");
            }
        }
        intent.putExtra("ntype", 12);
        // Request code 0 with FLAG_UPDATE_CURRENT means every chat notification shares one
        // PendingIntent, whose extras are replaced by those of the latest push.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                FirebaseMessageReceiver.this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                FirebaseMessageReceiver.this,
                "evrizo_app_chat_notifications_with_sound_channel"
        )
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setDefaults(4);
        builder.setContentIntent(pendingIntent);
        // check notification settings - `NotificationIM` and `Notification`
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.Notification, true) &&
                MobileConfig.getInstance().getBoolean(MobileConfig.Keys.NotificationIM, true)) {
            // Without the POST_NOTIFICATIONS permission the method returns quietly, and the push
            // produces no visible result.
            if (androidx.core.content.ContextCompat.checkSelfPermission(FirebaseMessageReceiver.this,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The fixed id 123880 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(123880,
                    builder.build());
        }
    }

    /**
     * Returns true when any one condition fails: an unsuitable network, missing VoIP permissions
     * or disabled VoIP notifications. For example, a WifiOnly policy while only mobile data is
     * connected gives isCorrectNetworkPolicy false, so the caller cancels the call.
     */
    private boolean needsFallbackNotification() {
        final int currentNetworkPolicy = MobileConfig.getInstance().getInt(
                MobileConfig.Keys.NetworkPolicy,
                NetworkService.NetworkPolicy.WifiAndMobile.getValue()
        );
        boolean isCorrectNetworkPolicy = currentNetworkPolicy == NetworkService.NetworkPolicy.WifiAndMobile.getValue()
                || (currentNetworkPolicy == NetworkService.NetworkPolicy.WifiOnly.getValue() && CursorUtils.isWifiConnected(getApplication()));
        boolean hasVoIPPermissions = PermissionsHandler.getInstance().hasVoipPermissions();
        boolean areNotificationsEnabled = NotificationHandler.INSTANCE.isVoipNotificationEnabled();
        Logger.info(TAG, "isCorrectNetworkPolicy : " + isCorrectNetworkPolicy
                + " , hasVoIPPermissions : " + hasVoIPPermissions
                + " , areNotificationsEnabled : " + areNotificationsEnabled);
        return !isCorrectNetworkPolicy || !hasVoIPPermissions || !areNotificationsEnabled;
    }

    private void handlePush(final RemoteMessage message) {
        // With the telecom connection service disabled, the engine is started here and the call is
        // reported directly. Otherwise the push is delegated to PushNotificationManager.
        if (!TelecomConnectionServiceImpl.isEnabled(getApplicationContext())) {
            EvrizoApplication.requireInstance().getEngineManager().startEngineWithToken(
                    new EngineManager.CompletionCallback() {
                        @Override
                        public void onComplete() {
                            Logger.debug(TAG, "forceResume");
                            EvrizoApplication.requireInstance().getEngineManager()
                                    .getEngineInstance().forceResume();
                            // A running VoipForegroundService counts as the app being in the
                            // foreground, and in that case no pending call is reported. The
                            // AppForeground config value is only logged.
                            boolean isAppForeground = CursorUtils.isServiceRunning(getApplicationContext(), VoipForegroundService.class);
                            Logger.debug(TAG, "isAppForeground : " +
                                    MobileConfig.getInstance().getBoolean(MobileConfig.Keys.AppForeground, false) +
                                    " , " + isAppForeground);
                            if (!isAppForeground) {
                                reportPendingCall(message);
                            }
                            Logger.debug(TAG, "deviceInfo -> " + CursorUtils.getDeviceInfo());
                        }
                    });
        } else {
            // Pushes that PushNotificationManager declines are dropped without any log entry.
            if (PushNotificationManager.shouldHandlePush(message)) {
                EvrizoApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        PushNotificationManager.getHandler().handlePush(FirebaseMessageReceiver.this.getApplication(), message);
                    }
                });
            }
        }
    }

    private void triggerAlarm() {
        Logger.debug(TAG, "triggering AlarmService");
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, VoipAlarmBroadCastReceiver.class);
        alarmIntent.putExtra("triggerTime", System.currentTimeMillis());
        // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new trigger
        // replaces the earlier alarm and its "triggerTime" extra rather than adding another.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(this, 100,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Set the alarm to start at approximately 100 ms.
        long alarmStartTime = System.currentTimeMillis() + TimeUnit.MILLISECONDS.toMillis(100);
        if (alarmMgr != null) {
            // setAndAllowWhileIdle with RTC_WAKEUP lets the broadcast fire and wake the device
            // even in doze, about 100 ms after now.
            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmStartTime, alarmPendingIntent);
        }
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        // Logging is resumed first, so every later log line for this push is recorded.
        EvrizoApplication.requireInstance().getEngineManager().resumeLogging();
        Logger.debug(TAG, "Push Message Received : "
                + message.toString()
                + ", Priority : " + message.getPriority()
                + ", OriginalPriority : " + message.getOriginalPriority()
        );
        // Copy the push payload into the extras of an intent.
        final Intent intent = new Intent();
        // The same payload map is reused below to build the ChatPushMessage.
        Map<String, String> data = message.getData();
        for (String key : data.keySet()) {
            intent.putExtra(key, data.get(key));
        }
        final NotificationHandler notificationHandler = NotificationHandler.INSTANCE;
        // Channels are created before any path posts a notification.
        notificationHandler.createNotificationChannels();
        if (NotificationHelper.isBelrazoMessage(intent)) {
            String messageText = NotificationHelper.getNotificationMessageText(this, intent);
            // The result of pre-processing is only logged and does not affect the branch taken.
            boolean handled = NotificationHelper.preProcessMXNotification(intent);
            boolean isValidBelrazoNotification = isValidBelrazoForLastUser(intent);
            Logger.debug(TAG, "handled : " + handled + " , isValidBelrazoNotification : " + isValidBelrazoNotification);
            // The push is dropped when it belongs to another user or has no displayable text.
            if (!isValidBelrazoNotification || TextUtils.isEmpty(messageText)) {
                Logger.warn(TAG, "Ignore invalid remote notification.");
            } else {
                int notificationType = NotificationHelper.getValidNotificationType(intent);
                Logger.info(TAG, "Here comes a notification: type=" + notificationType);
                // Only types 100 and 200 produce a notification. Any other valid type is logged
                // and ignored.
                if ((notificationType == NotificationHelper.TYPE_CHAT)
                        || (notificationType == NotificationHelper.TYPE_MEET)) {
                    showChatNotification(messageText, intent);
                }
            }
        } else if (isChatMessage(message.getData())) {
            logPushMessage(message);
            ChatNotificationHandler chatNotificationHandler = ChatNotificationHandler.INSTANCE;
            ChatPushMessage chatPushMessage = chatNotificationHandler.buildChatPushMessage(data);
            // The wake lock is taken before the read check, so it is also held for messages that
            // are then skipped.
            acquireIncomingCallWakeLock();
            boolean isReadMessage = chatNotificationHandler.isMessageRead(chatPushMessage);
            Logger.debug(TAG, "Message is already read = " + isReadMessage);
            if (isReadMessage) {
                return;
            }
            Logger.debug(TAG, "Message for room : " + chatPushMessage.getRoomId()
                    + " , opened room : " + chatNotificationHandler.getCurrentChatId());
            // No notification is shown when the push targets the room that is currently open. An
            // empty current chat id means no room is open.
            if (!TextUtils.isEmpty(chatNotificationHandler.getCurrentChatId())) {
                String pushRoomId = chatPushMessage.getRoomId();
                if (TextUtils.equals(chatNotificationHandler.getCurrentChatId(), pushRoomId)) {
                    // chat screen for same room is open, no need to show notification.
                    return;
                }
            }
            // initializeChat runs only when a notification was shown.
            if (notificationHandler.isChatSoundNotificationEnabled()) {
                notificationHandler.showChatNotification(chatPushMessage, null);
                chatNotificationHandler.initializeChat();
            }
        } else {
            logPushMessage(message);
            // The call path needs auto sign-in and a sender from getFrom() equal to gcm_defaultSenderId.
            // Any other push is only logged.
            if (EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().isAutoSignIn() &&
                    TextUtils.equals(message.getFrom(), getString(R.string.gcm_defaultSenderId))) {
                Logger.info(TAG, "Got push: " + message.getSentTime() + ":" + System.currentTimeMillis());
                acquireIncomingCallWakeLock();
                if (needsFallbackNotification()) {
                    Logger.info(TAG, "shouldCancelIncomingVoIPCall");
                    // The callId from the payload builds the cancel URL, and the request is sent
                    // without waiting for the engine.
                    String callId = message.getData().get("callId");
                    Request<String> request = new StringRequest<>(Request.Method.DELETE,
                            (AppConfig.getCancelCallUrl(callId)).toString(),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Logger.info(TAG, "Cancelled VoIP call");
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Logger.warn(TAG, "Failed to cancel VoIP call");
                                }
                            });
                    // Caching is disabled for this DELETE request. Its outcome is only logged and
                    // the request is not retried.
                    request.setShouldCache(false);
                    ((EvrizoApplication) getApplication()).getVolleyManager().addToRequestQueue(request);
                } else {
                    // handlePush is posted to the main thread, so engine start and push handling
                    // run there.
                    EvrizoApplication.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            handlePush(message);
                        }
                    });
                }
            }
        }
    }

    /**
     * Called with a refreshed FCM registration token; hands it to the engine and to the chat push
     * registration.
     *
     * @param token the refreshed default Firebase application token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.verbose(TAG, "received new token for the default Firebase app");
        // If engine instance is available, register this refreshed token with it
        if (EngineFactory.hasInstance(getApplicationContext())) {
            EngineFactory.getInstance(getApplicationContext()).setPushToken(token);
        }
        String pushSenderKey = MobileConfig.getInstance()
                .getString(MobileConfig.Keys.BelrazoPushSenderId, "");
        // A configured chat push sender id means chat registers its own token. Without one, the
        // token just received is reused for chat.
        if (!TextUtils.isEmpty(pushSenderKey)) {
            BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).registerPushToken();
        } else {
            // no separate chat sender: the VoIP token is used for chat as well
            BelrazoHelper.getInstance(EvrizoApplication.requireInstance())
                    .updatePushToken(token);
            Logger.info(TAG, "chat token same as voip");
        }
        // Runs on both branches after the chat token has been set.
        FirebaseAppManager.INSTANCE.setPushKeyForChat();
    }
}
