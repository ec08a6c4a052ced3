/*
 * Exercises the history and voicemail screens of MainFragmentActivity against a local server whose
 * history items are built in each test. Screens are opened with openFromSideMenu, lists are given
 * a size with laidOut so that their rows exist, and idleUntil pumps the main looper until a
 * condition holds. item reads the server's /history directly, so a play or a delete is confirmed
 * on the server and not only on screen. ShadowMediaPlayer is set up before the activity is built,
 * so the player it creates already has a duration and its error behaviour.
 */
package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The history screen from the side menu lists the server's history; a voicemail plays in its row; a row opens its caller's card with their calls and each call's duration; a selected row is deleted on the server. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryFragmentTest {
    @After
    public void stop() {
        LocalServer.stop();
        // The voicemail download flag is cleared along with the four keys the tests set, so none
        // of these values carries into the next test.
        for (MobileConfig.Keys key : new MobileConfig.Keys[] {MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket,
                MobileConfig.Keys.UserName, MobileConfig.Keys.UserDomain, MobileConfig.Keys.FeatureDownloadVoiceMail}) {
            MobileConfig.getInstance().setString(key, null);
        }
    }

    @Test
    public void playsAVoicemailAndDeletesARow() throws Exception {
        // Start times are relative to now, so the items are recent whenever the test runs: h2 is
        // the newest, h1 is a minute older and h3 two minutes older.
        long now = System.currentTimeMillis();
        String base = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1'},contacts:[{id:'bob@example.org',"
                + "firstname:'Bob',type:'CONTACT',inlist:true,numbers:[{type:'work',number:'+4930111'}]}],history:["
                + "{itemId:'h1',itemType:'MISSED_CALL',number:'+4930111',displayName:'Bob',startTime:" + (now - 60_000) + ",isSeen:false},"
                + "{itemId:'h3',itemType:'OUTGOING_CALL',number:'+4930111',displayName:'Bob',startTime:" + (now - 120_000) + ",isSeen:true,data1:'125'},"
                + "{itemId:'h2',itemType:'VOICEMAIL',number:'+4930222',displayName:'Eve',startTime:" + now
                + ",isSeen:false,isPlayed:false,data6:'http://127.0.0.1:9/vm/h2.wav'}]}");
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, base);
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");
        config.setString(MobileConfig.Keys.UserDomain, "example.org");
        // Robolectric's MediaPlayer plays no sound: it plays any source as five seconds of audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // and answers a call in a wrong state (a rewind before any source) with an error, as a device does
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();

        // The voicemail screen must lay out exactly one row, Eve's voicemail.
        openFromSideMenu(activity, activity.getString(R.string.menu_voicemail));
        RecyclerView voicemails = activity.findViewById(R.id.history_list);
        idleUntil(() -> laidOut(voicemails) == 1);
        View voicemail = voicemails.getChildAt(0);
        assertEquals("Eve", ((TextView) voicemail.findViewById(R.id.name_text)).getText().toString());
        voicemail.findViewById(R.id.play_button).performClick();
        // Playing must mark the item as played on the server; item re-reads /history until h2's
        // isPlayed is true.
        idleUntil(() -> item(base, "h2").getAsJsonObject().get("isPlayed").getAsBoolean());
        assertEquals(View.VISIBLE, voicemail.findViewById(R.id.media_bar).getVisibility());
        assertNotNull(((ImageView) voicemail.findViewById(R.id.media_bar_action_speaker)).getDrawable());

        // history_list is looked up afresh after the switch, because the screen shown has changed.
        openFromSideMenu(activity, activity.getString(R.string.menu_history));
        RecyclerView calls = activity.findViewById(R.id.history_list);
        idleUntil(() -> laidOut(calls) == 2);
        assertEquals("Bob", ((TextView) calls.getChildAt(0).findViewById(R.id.name_text)).getText().toString());
        // Tapping Bob's row opens his contact card, whose log fills asynchronously; the wait ends
        // when it holds two entries.
        calls.getChildAt(0).performClick();
        idleUntil(() -> activity.findViewById(R.id.logs) != null && ((ViewGroup) activity.findViewById(R.id.logs)).getChildCount() == 2);
        ViewGroup log = activity.findViewById(R.id.logs); // the contact card's calls: the missed and the outgoing one
        for (int i = 0; i < 2; i++) {
            // Both seeded calls have the same number, so each entry is checked to start with it
            // and to show a non-empty time.
            assertTrue(((TextView) log.getChildAt(i).findViewById(R.id.details_comhist_list_item_number)).getText().toString().startsWith("+4930111"));
            assertNotEquals("", ((TextView) log.getChildAt(i).findViewById(R.id.details_comhist_list_item_time)).getText().toString());
        }
        // the outgoing call lasted 125 s: its row reads two minutes and five seconds
        assertEquals("2 min 5 s", ((TextView) log.getChildAt(1).findViewById(R.id.details_comhist_list_item_duration)).getText().toString());
        // Popping the back stack goes from the card back to the history list, which is found and
        // laid out again before a row is selected.
        activity.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.history_list);
        idleUntil(() -> laidOut(rows) == 2);
        // The long click selects the row; the delete is then sent straight to the fragment's menu
        // handler with a RoboMenuItem, without opening a real menu.
        rows.getChildAt(0).performLongClick();
        CallHistoryFragment history = (CallHistoryFragment) activity.getSupportFragmentManager().findFragmentByTag("CallHistoryFragment");
        history.onOptionsItemSelected(new RoboMenuItem(R.id.history_delete));
        // This passes only when h1 is gone from the server and the list has shrunk to one row, so
        // a delete done only locally or only on the server times out.
        idleUntil(() -> item(base, "h1") == null && laidOut(rows) == 1);
    }

    /** A sync with one new missed call names its caller in the notification, though an older unseen call of another type follows. */
    @Test
    public void aNewMissedCallIsNotifiedWithItsCallersName() throws Exception {
        long now = System.currentTimeMillis();
        String base = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1'},history:["
                + "{itemId:'m1',itemType:'MISSED_CALL',number:'+4930111',displayName:'Bob',startTime:" + (now - 60_000) + ",isSeen:false},"
                + "{itemId:'i1',itemType:'INCOMING_CALL',number:'+4930222',displayName:'Eve',startTime:" + (now - 120_000) + ",isSeen:false}]}");
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, base);
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");
        config.setString(MobileConfig.Keys.UserDomain, "example.org");
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();

        openFromSideMenu(activity, activity.getString(R.string.menu_history));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait ends once the history sync has posted a notification with id 123884.
        idleUntil(() -> shadowOf(manager).getNotification(123884) != null);
        // The ticker must be the single-missed-call text followed by Bob, so Eve's unseen incoming
        // call must not change the text or the name.
        assertEquals(activity.getString(R.string.missed_call_single_notification_text) + " Bob",
                shadowOf(manager).getNotification(123884).tickerText.toString());
    }

    /** Taps the side menu's row with this name. */
    static void openFromSideMenu(MainFragmentActivity activity, String name) {
        ViewGroup menu = activity.findViewById(R.id.menu_list);
        // Rows are matched on their visible name; contentEquals compares the String with the
        // TextView's CharSequence.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.menu_item_name)).getText())) {
                row.performClick();
                // Idling 300 ms applies the screen switch started by the click before the caller
                // looks up views.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return;
            }
        }
        // A missing row fails here with its name, instead of letting a later view lookup return
        // null.
        throw new AssertionError("no side menu row " + name);
    }

    /** Lays the list out as a screen would and returns its row count. */
    private static int laidOut(RecyclerView list) {
        // Only rows that fit in the 800-pixel height are created, so the count is of rows laid out
        // on screen, not of the adapter's items.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildCount();
    }

    /** The server's history item with this id, or null. */
    private static JsonElement item(String base, String itemId) {
        // The URL is opened on each call, so every check sees the server's current state.
        try (InputStreamReader in = new InputStreamReader(new URL(base + "/history").openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement h : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("items")) {
                // Items are matched on itemId, and the first match is returned.
                if (itemId.equals(h.getAsJsonObject().get("itemId").getAsString())) return h;
            }
            return null;
        } catch (java.io.IOException e) {
            // An I/O failure becomes an AssertionError, so BooleanSupplier lambdas can call this
            // without handling checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds, for up to 10 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round idles 100 ms of looper time and checks the condition, then sleeps 50 ms of
        // real time so background threads such as server calls can move on; the deadline is 10 s
        // of wall-clock time.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
        }
        // Running out of time fails the test instead of returning.
        throw new AssertionError("not reached in 10 s");
    }
}
