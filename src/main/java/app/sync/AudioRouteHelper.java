/*
 * Starts the communication history sync (CommunicationHistorySync.performSync) from the screens:
 * a full sync now, a sync of one item type after a delay, deleting items, and marking the items of
 * a number as played once its voicemail or recording is played. performSync blocks on the server,
 * so every run goes to one background thread, in the order asked.
 */
package app.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class AudioRouteHelper {

    private static ScheduledExecutorService syncThread;
    private static Object syncApplication;

    /**
     * The one sync thread of the running application. A new application (a new process on a
     * device; a new test under Robolectric) gets a new thread, and the old one's runs are stopped.
     */
    private static synchronized ScheduledExecutorService syncThread() {
        Object application = EvrizoApplication.requireInstance();
        if (syncThread == null || syncApplication != application) {
            if (syncThread != null) {
                syncThread.shutdownNow();
            }
            syncApplication = application;
            syncThread = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "history-sync");
                t.setDaemon(true);
                return t;
            });
        }
        return syncThread;
    }

    private AudioRouteHelper() { }

    /** Fetches the history of every item type now. */
    public static void runSyncNow(Context context) {
        sync(new Bundle());
    }

    /** Fetches the history of one item type after the given number of seconds. */
    public static void scheduleSync(Context context, int delaySeconds, String itemType) {
        Bundle extras = new Bundle();
        extras.putString("itemType", itemType);
        syncThread().schedule(() -> run(extras), delaySeconds, TimeUnit.SECONDS);
    }

    /** The app came to the front with VoIP on and a network: bring the history up to date. */
    public static void startAudioRoute(Context context) {
        runSyncNow(context);
    }

    /** The screen came on: bring the history up to date. */
    public static void onScreenOn(Context context) {
        runSyncNow(context);
    }

    /** After a reboot: bring the history up to date. */
    public static void resetRoute(Context context) {
        runSyncNow(context);
    }

    /** A contact is being reloaded: bring its history up to date. */
    public static void update(Context context) {
        runSyncNow(context);
    }

    /** Deletes one history item on the server and here. */
    public static void delete(Context context, String itemId) {
        sync(action("delete", itemId));
    }

    /** Deletes a grouped history item together with its group's item. */
    public static void delete(Context context, String itemId, String groupId) {
        sync(action("delete", itemId, groupId));
    }

    /** The voicemail of this number is being played: marks its unplayed items as played. */
    public static void setActiveItem(Context context, String number) {
        markPlayed(context, number);
    }

    /** The recording of this number was opened: marks its unplayed items as played. */
    public static void open(Context context, String number) {
        markPlayed(context, number);
    }

    private static void markPlayed(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        syncThread().execute(() -> {
            List<String> ids = new ArrayList<>();
            try (Cursor c = resolver.query(CommunicationHistoryProvider.historyUri, new String[] {"itemId"},
                    "number = ? AND (isPlayed IS NULL OR isPlayed != 'true')", new String[] {number}, null)) {
                while (c != null && c.moveToNext()) {
                    ids.add(c.getString(0));
                }
            }
            if (!ids.isEmpty()) {
                run(action("played", ids.toArray(new String[0])));
            }
        });
    }

    private static Bundle action(String action, String... itemIds) {
        Bundle extras = new Bundle();
        extras.putString("sync_action", action);
        extras.putInt("count", itemIds.length);
        for (int i = 0; i < itemIds.length; i++) {
            extras.putString("itemId" + i, itemIds[i]);
        }
        return extras;
    }

    private static void sync(Bundle extras) {
        syncThread().execute(() -> run(extras));
    }

    private static void run(Bundle extras) {
        CommunicationHistorySync.getInstance().performSync(extras, new SyncResult());
    }
}
