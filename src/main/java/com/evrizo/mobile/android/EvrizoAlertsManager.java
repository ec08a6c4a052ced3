/*
 * Tells the user what happened: short messages as toasts, and alerts that must stay (no network,
 * VoIP sign-in warnings, a transfer waiting to be completed) as notifications kept under their id
 * until removed. An alert may carry an action button; pressing it hands the listener a bundle with
 * "actionButton" 2.
 */
package com.evrizo.mobile.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A singleton over the application context, so it never holds an Activity; toasts need no state,
 * while persistent alerts are tracked in listeners and shown under their string id, which is also
 * the notification tag.
 */
public class EvrizoAlertsManager {

    /** Alerts with a fixed id, filed under a key that clearAlerts takes. */
    public enum ALERTS {
        /**
         * Each constant's name is its alert id: clearAlerts("voip") removes both WARNING_701 and
         * WARNING_702, and clearAlerts("network") removes WARNING_NETWORK.
         */
        WARNING_NETWORK("network"), WARNING_701("voip"), WARNING_702("voip");

        final String key;

        ALERTS(String key) {
            this.key = key;
        }
    }

    public interface AlertActionListener {
        void onAlertAction(android.os.Bundle bundle);
    }

    /**
     * The one channel for every alert, created on demand by ensureChannel.
     */
    static final String CHANNEL_ID = "evrizo_app_alerts";
    /**
     * Every alert posts with this one number and its id as the tag, so the id alone tells alerts
     * apart, and showing an id again replaces its notification.
     */
    static final int NOTIFICATION_ID = 123895;
    /**
     * The action of the broadcast that an alert's button sends back to actionReceiver.
     */
    private static final String ACTION_ALERT = "com.evrizo.mobile.android.ALERT_ACTION";

    private static EvrizoAlertsManager instance;

    private final Context context;
    /**
     * Button listeners by alert id; an entry lives from a show with a listener until removeAlert,
     * or until that id is shown again without one.
     */
    private final Map<String, AlertActionListener> listeners = new ConcurrentHashMap<>();
    /**
     * Ids shown and not yet removed; clearAlerts uses it to tell whether a key is itself an alert
     * id.
     */
    private final Set<String> shown = ConcurrentHashMap.newKeySet();
    /**
     * Guarded by the synchronized registerReceiver, so the receiver is registered at most once.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Finds the listener by the alertId extra and hands it the whole extras bundle,
            // alertId and actionButton included; if the id was removed after the button was
            // pressed, nothing is found and the press is dropped.
            AlertActionListener listener = listeners.get(String.valueOf(intent.getStringExtra("alertId")));
            if (listener != null && intent.getExtras() != null) {
                listener.onAlertAction(intent.getExtras());
            }
        }
    };

    private EvrizoAlertsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EvrizoAlertsManager getInstance() {
        if (instance == null) {
            instance = new EvrizoAlertsManager(EvrizoApplication.requireInstance());
        }
        return instance;
    }

    // ---- short messages ----

    public void showToast(int resId, int duration) {
        showTextAlert(context.getString(resId), duration);
    }

    public void showTextAlert(final String text, final int duration) {
        // A Toast must be shown on a thread with a Looper; any duration other than LENGTH_LONG,
        // such as 0 or 5000, becomes LENGTH_SHORT.
        EvrizoApplication.runOnMainThread(() -> Toast.makeText(context, text,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    public void showMessage(int resId, int duration) {
        showToast(resId, duration);
    }

    public void showMessage(String text, int duration) {
        showTextAlert(text, duration);
    }

    public void showMessage(String text) {
        showTextAlert(text, Toast.LENGTH_SHORT);
    }

    public void showAlert(int resId, int duration) {
        showToast(resId, duration);
    }

    public void showAlert(String text) {
        // Unlike showMessage(String), this form shows for LENGTH_LONG.
        showTextAlert(text, Toast.LENGTH_LONG);
    }

    public void showError(String text) {
        showTextAlert(text, Toast.LENGTH_LONG);
    }

    // ---- alerts that stay ----

    /** An alert under an id; a dismissable one goes when tapped or swiped, the others stay until removed. */
    public void showAlert(String id, String text, boolean dismissable) {
        // Has no action button and uses the system warning icon; showing the same id again
        // replaces the earlier alert and drops any listener it had.
        show(id, text, dismissable, null, android.R.drawable.stat_sys_warning, null);
    }

    public void show(String id, String text, boolean dismissable, String actionLabel, int iconRes,
                     AlertActionListener listener) {
        // On Android O and later the channel must exist before notify.
        ensureChannel();
        // setOngoing and setAutoCancel follow dismissable, and setOnlyAlertOnce keeps an update to
        // an id already showing from sounding again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setOngoing(!dismissable)
                .setAutoCancel(dismissable)
                .setOnlyAlertOnce(true);
        if (listener != null) {
            listeners.put(id, listener);
            // Registered lazily, on the first alert that has a button, and left registered
            // afterwards.
            registerReceiver();
            // setPackage keeps the broadcast inside the app, matching the not-exported receiver.
            Intent intent = new Intent(ACTION_ALERT).setPackage(context.getPackageName())
                    .putExtra("alertId", id).putExtra("actionButton", 2);
            // The request code is the id's hash, so each id keeps its own PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes the extras for the same id, and recent Android
            // versions require the mutability flag.
            PendingIntent action = PendingIntent.getBroadcast(context, id.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(0, actionLabel, action);
        } else {
            listeners.remove(id);
        }
        // Recorded before notify, so an id counts as shown even when the permission check below
        // stops the notification.
        shown.add(id);
        try {
            NotificationManagerCompat.from(context).notify(id, NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            // Without the notification permission the alert is not shown.
            logging.Logger.warn("EvrizoAlertsManager", "alert not shown: " + e.getMessage());
        }
    }

    /**
     * Forgets the listener and the id, then cancels by tag and number; cancelling an id that is
     * not showing does nothing.
     */
    public void removeAlert(String id) {
        listeners.remove(id);
        shown.remove(id);
        NotificationManagerCompat.from(context).cancel(id, NOTIFICATION_ID);
    }

    public void clearAlert(String id) {
        removeAlert(id);
    }

    public void dismiss(String id) {
        removeAlert(id);
    }

    /** Removes the alerts filed under a key (e.g. "voip": the VoIP sign-in warnings), and one with that id. */
    public void clearAlerts(String key) {
        for (ALERTS alert : ALERTS.values()) {
            if (alert.key.equals(key)) {
                // The enum's alert ids are the constant names, so this cancels, for example,
                // "WARNING_701".
                removeAlert(alert.name());
            }
        }
        // The key is also tried as a plain id, but only if that id was shown.
        if (shown.contains(key)) {
            removeAlert(key);
        }
    }

    /**
     * Locked so that concurrent show calls can't register the receiver twice.
     */
    private synchronized void registerReceiver() {
        if (!receiverRegistered) {
            ContextCompat.registerReceiver(context, actionReceiver, new IntentFilter(ACTION_ALERT),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
    }

    private void ensureChannel() {
        // Channels exist only from Android O on; earlier versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Created only when missing, so on later calls the existing channel and any changes
            // the user made to it stay.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.alerts_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
