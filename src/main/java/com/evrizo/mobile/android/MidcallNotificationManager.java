/*
 * Keeps an ongoing transfer notification in step with the phone's call state. It is shown while a
 * call is off-hook and CallTransferManager allows transfer, and removed when the line goes idle.
 * checkCallState starts the flow: it registers callStateListener with a CallStateMonitor and this
 * object as a network status listener, then syncs at once. Each show or hide broadcasts the new
 * state to one package. During a call, TransferPopupReceiver is registered so that an
 * AUTO_POPUP_UI broadcast brings the main activity back after five seconds.
 */
package com.evrizo.mobile.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evrizo.mobile.android.ui.MainFragmentActivity;

public class MidcallNotificationManager implements ConnectionListener {
    public static MidcallNotificationManager instance;
    /**
     * Last value sent by broadcastState: SINGLE while the notification shows, IDLE after hiding.
     */
    private static String state = "IDLE";
    /**
     * The same id is used to post and to cancel, so a repeated show replaces the notification
     * rather than adding a second one.
     */
    private final int notificationId = 123891;
    private final String logTag = "MidcallManager";
    private CallStateMonitor callStateMonitor;
    private NotificationManager notificationManager;

    private final TransferPopupReceiver receiver = new TransferPopupReceiver();
    /**
     * Tracks the call state listener registration made in checkCallState, not the popup receiver,
     * which has its own registered flag.
     */
    private boolean receiverRegistered = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MidcallNotificationManager() {
    }

    private void broadcastState(String newState) {
        state = newState;
        Intent intent = new Intent("GSM_TRANSFER_STATE");
        // setPackage limits delivery to receivers in that one package.
        intent.setPackage("com.evrizo.mobile.android.aineo");
        intent.putExtra("state", state);
        EvrizoApplication.requireInstance().sendBroadcast(intent);
    }

    private class TransferPopupReceiver extends BroadcastReceiver {
        /**
         * Guards the IDLE branch, since unregisterReceiver throws for a receiver that is not
         * registered.
         */
        public boolean registered = false;
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the exact string true enables the popup; the key defaults to true when it is
            // unset.
            if(MobileConfig.getInstance().getString(MobileConfig.Keys.gsmTransferPopup, "true").equals("true")) {
                // The start is posted to the main thread and delayed by 5000 ms; each broadcast
                // posts its own run, and none of them is cancelled.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intentMain = new Intent(context, MainFragmentActivity.class);
                        // NEW_TASK is required when starting an activity from a non-activity
                        // context; CLEAR_TOP clears activities above an existing
                        // MainFragmentActivity.
                        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intentMain);
                    }
                }, 5000);
            }
        }
    }

    private final CallStateMonitor.PhoneCallStateListener callStateListener = new CallStateMonitor.PhoneCallStateListener() {
        @Override
        public void onCallStateChanged(int state) {
            // Ringing and any other state are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Call ended
                    hideMidCallNotification();
                    // Unregister only what was registered, so an IDLE state that arrives before
                    // any call does not throw.
                    if(receiver.registered) {
                        EvrizoApplication.requireInstance().unregisterReceiver(receiver);
                        receiver.registered = false;
                    }
                    break;
                // The popup receiver is registered even when transfer is not possible, so the
                // popup can still fire during the call.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (CallTransferManager.canTransfer()) {
                        showMidCallNotification();
                    }
                    IntentFilter filter = new IntentFilter("AUTO_POPUP_UI");
                    // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the
                    // receiver.
                    ContextCompat.registerReceiver(EvrizoApplication.requireInstance(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
                    receiver.registered = true;
                    break;
            }
        }
    };

    public static MidcallNotificationManager getInstance() {
        if (instance == null)
            instance = new MidcallNotificationManager();
        return instance;
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) EvrizoApplication.
                    requireInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private void showMidCallNotification() {
        logging.Logger.debug(logTag, "showMidCallNotification()");

        final Context appContext = EvrizoApplication.requireInstance();
        // Both strings are format resources with the app name inserted.
        final CharSequence tickerMsgChunks
                = appContext.getString(R.string.transfer_call_notification_one_ticker,
                appContext.getString(R.string.app_name));
        final CharSequence msgBody
                = appContext.getString(R.string.transfer_call_notification_one_title,
                appContext.getString(R.string.app_name));

        // Channels must exist before posting on the channel id below, or the notification is not
        // shown on Android 8 and later.
        NotificationHandler.INSTANCE.createNotificationChannels();

        final Intent intent = new Intent(appContext, MainFragmentActivity.class).
                setAction("transfer");
        // FLAG_IMMUTABLE is required on Android 12 and later, and UPDATE_CURRENT keeps the single
        // request-code-0 intent current. Tapping opens MainFragmentActivity with action transfer.
        PendingIntent pi = PendingIntent.getActivity(appContext, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        final Notification notification =
                new NotificationCompat.Builder(appContext,
                        "evrizo_app_notifications_without_sound_vibration_channel").setContentIntent(pi)
                        .setTicker(tickerMsgChunks)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(msgBody)
                        .setSmallIcon(R.drawable.ic_stat_notify_transfer)
                        .build();

        // Set after building so the notification is ongoing and cannot be swiped away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        getNotificationManager().notify(notificationId, notification);
        broadcastState("SINGLE");
    }

    private void hideMidCallNotification() {
        logging.Logger.debug(logTag, "hideMidCallNotification()");
        getNotificationManager().cancel(notificationId);
        // Every hide also clears transfer progress and the transfer_cancel alert, so any path that
        // hides resets them.
        CallTransferManager.resetTransferInProgress(false);
        EvrizoAlertsManager.getInstance().removeAlert("transfer_cancel");
        broadcastState("IDLE");
        app.sync.AudioRouteHelper.runSyncNow(EvrizoApplication.requireInstance());
    }

    /** The callers' name for checkCallState. */
    public void start() {
        checkCallState();
    }

    public void checkCallState() {
        // If registerListener returns false, this flag stays false, so the next call retries with
        // a new monitor.
        if (!receiverRegistered) {
            callStateMonitor = new CallStateMonitor();
            receiverRegistered = callStateMonitor.registerListener(callStateListener);
            EvrizoApplication.requireInstance().addNetworkStatusListener(this);
        }

        if (callStateMonitor != null) {
            // Reads the current state directly, so the notification matches it now without waiting
            // for a callback.
            int callState = CallStateMonitor.Companion.getCallState();
            logging.Logger.debug(logTag, "TelephonyManager call state : "+callState);
            if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (CallTransferManager.canTransfer()) {
                    showMidCallNotification();
                }
            } else if (callState == TelephonyManager.CALL_STATE_IDLE) {
                hideMidCallNotification();
            }
        }
    }

    @Override
    public void onConnected() {
        if (CallTransferManager.canTransfer()) {
            showMidCallNotification();
        } else {
            hideMidCallNotification();
        }
    }

    @Override
    public void onDisconnected() {
        // Same logic as onConnected.
        if (CallTransferManager.canTransfer()) {
            showMidCallNotification();
        } else {
            hideMidCallNotification();
        }
    }
}
