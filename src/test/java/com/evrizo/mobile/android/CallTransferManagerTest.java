/*
 * Runs an attended call transfer end to end against the local HTTP server. Settings point the app
 * at the server and force attended transfers over HTTP, and Robolectric shadows fake an ongoing
 * phone call and an internet connection. startTransfer reports its outcome through a listener. The
 * test then reads the transfer back from the server, fires the alert's action, and checks that the
 * transfer is gone both locally and on the server. The transfer manager and configuration are
 * static, so tearDown resets them after each test.
 */
package com.evrizo.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSubscriptionManager;

/** During a phone call an attended transfer is created over HTTP; the alert's action cancels it on the server. */
@RunWith(RobolectricTestRunner.class)
public class CallTransferManagerTest {
    @After
    public void tearDown() {
        CallTransferManager.cancelTransferTimeout();
        CallTransferManager.resetTransferInProgress(true);
        LocalServer.stop();
        MobileConfig.getInstance().set(MobileConfig.Keys.ServerAddress, null);
        MobileConfig.getInstance().set(MobileConfig.Keys.Ticket, null);
        MobileConfig.getInstance().set(MobileConfig.Keys.FeatureHTTPTransfer, null);
        MobileConfig.getInstance().set(MobileConfig.Keys.UserSelectedTransfer, null);
    }

    @Test
    public void attendedTransferIsCreatedAndCancelledFromTheAlert() throws Exception {
        String base = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',number:'+4930100'}}");
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, base);
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setBoolean(MobileConfig.Keys.FeatureHTTPTransfer, true);
        // The setting is stored as the enum's ordinal, so reordering TransferBehaviour changes
        // which behaviour this number selects.
        config.putInt(MobileConfig.Keys.UserSelectedTransfer, MobileConfig.TransferBehaviour.ALWAYS_ATTENDED_TRANSFER.ordinal());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        ShadowSubscriptionManager.setActiveDataSubscriptionId(1);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        // An off-hook call state stands for a phone call in progress. It is set on the manager
        // that subscription 1, the active data subscription, resolves to.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();

        // The listener may be called off the test thread, so the outcome goes through an
        // AtomicReference that await polls. Success is written as transport, type and id separated
        // by spaces.
        AtomicReference<String> result = new AtomicReference<>();
        CallTransferManager.startTransfer(activity, "+4930200", "Bob", new CallTransferManager.TransferListener() {
            @Override
            public void onTransferSuccess(CallTransferManager.Transport transport, MobileConfig.TransferTypes type, String id) {
                result.set(transport + " " + type + " " + id);
            }

            @Override
            public void onTransferFailed(CallTransferManager.Transport transport, int code, String message) {
                result.set("failed " + code + " " + message);
            }
        });
        assertTrue(CallTransferManager.isTransferInProgress());
        await(() -> result.get() != null);
        assertTrue(result.get(), result.get().startsWith("HTTP ATTENDED_TRANSFER "));
        // For a result such as "HTTP ATTENDED_TRANSFER 42" the id is "42", the text after the
        // prefix. A 200 for /transfer/<id> shows that the server holds the transfer.
        String id = result.get().substring("HTTP ATTENDED_TRANSFER ".length());
        assertEquals(200, status(base + "/transfer/" + id));

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification alert = shadowOf(notifications).getAllNotifications().get(0);
        // Sending the first action's PendingIntent cancels the transfer. Afterwards the alert is
        // removed, the in-progress flag is cleared and the server answers 404 for the same id.
        alert.actions[0].actionIntent.send();
        await(() -> shadowOf(notifications).getAllNotifications().isEmpty());
        assertFalse(CallTransferManager.isTransferInProgress());
        assertEquals(404, status(base + "/transfer/" + id));
    }

    /**
     * Returns only the HTTP status. HttpURLConnection reports a 404 as a code here rather than as
     * an exception, and the finally block disconnects in every case.
     */
    private static int status(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Polls for up to ten seconds, idling the main looper each round and sleeping 20 ms so
     * background threads can progress. The condition is checked once more after the loop, so the
     * test fails with "timed out" only if it still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
