/*
 * The first test seeds one event starting five minutes ahead and lets the app switch the
 * conferences menu to the events service. It joins and leaves that event's call through the row's
 * join button, checking the server's joined map each time. It then creates an event through the
 * form and the recurrence editor, reads it back from the server, and opens its details from the
 * row's context menu. The second test hosts a room's EventListFragment with a binderId and checks
 * that an event made there shows in its list. Server state is read directly over HTTP by event and
 * joined. Rows come from eventRow, which lays out the RecyclerView itself.
 */
package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An event row's join button calls the user into the event's call through the server, and out again; an event made in the form with the recurrence editor reaches the server, and its row opens its details; one made in a room's events shows in them. */
@RunWith(RobolectricTestRunner.class)
public class EventListFragmentTest {
    @After
    public void stop() {
        LocalServer.stop();
        // The settings outlive the test's application: leave the app unconfigured for the next test.
        for (MobileConfig.Keys key : new MobileConfig.Keys[] {MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket,
                MobileConfig.Keys.UserName, MobileConfig.Keys.FeatureConferenceEnhanced}) {
            MobileConfig.getInstance().setString(key, null);
        }
    }

    @Test
    public void joinsAndLeavesAnEventsCallAndOpensTheRecurrenceEditor() throws Exception {
        // 5 * 60_000 ms places the start five minutes ahead. The end below adds 900_000 ms, 15
        // minutes. For an event this timing, the row's join layout is expected to be visible.
        long start = System.currentTimeMillis() + 5 * 60_000;
        // ISO 8601 with milliseconds and an offset. Locale.US keeps the digits in ASCII.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        String base = LocalServer.start("{user:{id:'ann@example.org',name:'Ann Lund',ticket:'t-1',features:['conference']},events:[{eventId:'e1',name:'Standup',startTime:'"
                + iso.format(start) + "',endTime:'" + iso.format(start + 900_000) + "',timeZoneId:'UTC',recurringType:'NONE',"
                + "organiser:{id:'bob@example.org',name:'Bob'},participant:{id:'ann@example.org'}}]}");
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, base);
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");
        UserConfigManager.getInstance().requestConfigUpdate();
        // The conference feature comes from the seed's user features once the configuration update
        // has been applied.
        CallHistoryFragmentTest.idleUntil(() -> config.getBoolean(MobileConfig.Keys.FeatureConference, false));
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();

        // With no engine signed in the conference list can't load: the app asks the events service whether it is there,
        // and from then on the side menu's conferences are the service's events.
        CallHistoryFragmentTest.openFromSideMenu(activity, activity.getString(R.string.menu_conferences));
        CallHistoryFragmentTest.idleUntil(() -> config.getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false));
        // The screen is opened a second time, after FeatureConferenceEnhanced is set, so the side
        // menu's conferences entry now opens the events list.
        CallHistoryFragmentTest.openFromSideMenu(activity, activity.getString(R.string.menu_conferences));
        RecyclerView events = activity.findViewById(R.id.event_view_recyclerview);
        // A one-element array lets the lambda store the row it found.
        View[] row = new View[1];
        CallHistoryFragmentTest.idleUntil(() -> (row[0] = eventRow(events)) != null);
        assertEquals("Standup", ((TextView) row[0].findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, row[0].findViewById(R.id.join_layout).getVisibility());

        row[0].findViewById(R.id.join_button).performClick();
        // The join button opens an options dialog. Its first entry must be the join label before
        // it is chosen.
        chooseFirstOption(activity.getString(R.string.event_call_join));
        CallHistoryFragmentTest.idleUntil(() -> activity.getString(R.string.event_call_joined).equals(ShadowToast.getTextOfLatestToast()));
        // joined reads the event back from the server, where the user's id must now be a key.
        assertTrue(joined(base).has("ann@example.org"));
        row[0].findViewById(R.id.join_button).performClick();
        chooseFirstOption(activity.getString(R.string.event_call_leave));
        CallHistoryFragmentTest.idleUntil(() -> activity.getString(R.string.event_call_left).equals(ShadowToast.getTextOfLatestToast()));
        // After leaving, the joined map is empty, or absent, which joined also reports as empty.
        assertEquals(0, joined(base).size());

        EventListFragment list = (EventListFragment) activity.getSupportFragmentManager().findFragmentByTag("EventListFragment");
        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_conference));
        shadowOf(Looper.getMainLooper()).idle();
        // The add item opens the create form as a dialog fragment tagged create_event.
        DialogFragment form = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("create_event");
        form.requireView().findViewById(R.id.recurrence_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment recurrence = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("event_recurrence");
        Toolbar toolbar = recurrence.requireView().findViewById(R.id.toolbar);
        // The toolbar's done item needs an icon, and the interval input must be visible when the
        // editor opens.
        assertNotNull(toolbar.getMenu().findItem(R.id.rp_picker_done_item).getIcon());
        assertTrue(recurrence.requireView().findViewById(R.id.interval_input).isShown());
        // Done is accepted without changes, so the editor's default recurrence goes with the form.
        toolbar.getMenu().performIdentifierAction(R.id.rp_picker_done_item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.requireView().findViewById(R.id.title_text)).setText("Planning");
        ((Toolbar) form.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.rp_picker_done_item, 0);
        JsonObject[] planning = new JsonObject[1];
        // An empty path lists all of the user's events, and the one titled Planning is picked out.
        CallHistoryFragmentTest.idleUntil(() -> (planning[0] = event(base, "", "Planning")) != null);
        // The recurrence editor's choice (its default, daily) went with the new event.
        assertEquals("DAILY", planning[0].get("recurringType").getAsString());

        // The new event's row opens its details (the card's context menu), which list the user as its participant.
        View[] made = new View[1];
        CallHistoryFragmentTest.idleUntil(() -> (made[0] = eventRow(events, "Planning")) != null);
        // A long click on the card opens a framework AlertDialog listing the context menu items.
        made[0].findViewById(R.id.event_card).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Only the item whose label matches details_title is clicked.
            if (activity.getString(R.string.details_title).equals(menu.getListView().getAdapter().getItem(i).toString())) menu.getListView().performItemClick(null, i, 0);
        }
        CallHistoryFragmentTest.idleUntil(() -> activity.findViewById(R.id.participants_text) != null);
        // The participant is shown by the user's display name from the seed.
        assertEquals("Ann Lund", ((TextView) activity.findViewById(R.id.participants_text)).getText().toString());
    }

    @Test
    public void anEventMadeInARoomShowsInThatRoomsEvents() throws Exception {
        // This seed has no events. No configuration update is requested here, unlike the first
        // test.
        String base = LocalServer.start("{user:{id:'ann@example.org',name:'Ann Lund',ticket:'t-1',features:['conference']}}");
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, base);
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // the room's events, as RoomHelper opens them, and its add item's form
        EventListFragment room = new EventListFragment();
        Bundle args = new Bundle();
        args.putString("binderId", "room-1");
        room.setArguments(args);
        // The second argument to addDetailsFragment is passed as true.
        activity.addDetailsFragment(room, true);
        shadowOf(Looper.getMainLooper()).idle();
        room.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_conference));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment form = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("create_event");
        ((EditText) form.requireView().findViewById(R.id.title_text)).setText("Planning");
        ((Toolbar) form.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.rp_picker_done_item, 0);

        RecyclerView events = room.requireView().findViewById(R.id.event_view_recyclerview);
        // The event is found by its title in the room's own list.
        CallHistoryFragmentTest.idleUntil(() -> eventRow(events, "Planning") != null);
    }

    /** The first laid-out row that shows an event (date headers left out), or null. */
    private static View eventRow(RecyclerView list) {
        return eventRow(list, null);
    }

    /** The first laid-out event row with this title (any title when null), or null. */
    private static View eventRow(RecyclerView list, String title) {
        // RecyclerView creates rows only during layout, so the list is measured and laid out at
        // 480 by 800 before each scan.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only event rows have a join button; date headers lack one and are skipped.
            if (row.findViewById(R.id.join_button) != null
                    && (title == null || title.equals(((TextView) row.findViewById(R.id.title_text)).getText().toString()))) return row;
        }
        return null;
    }

    /** Picks the first entry of the join options dialog, after checking what it offers. */
    private static void chooseFirstOption(String expected) {
        // Idling lets the dialog show before it is fetched as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(expected, options.getListView().getAdapter().getItem(0).toString());
        // performItemClick is passed a null view, and only the position and id are used.
        options.getListView().performItemClick(null, 0, 0);
    }

    /** The users that the server has called into event e1. */
    private static JsonObject joined(String base) {
        JsonObject event = event(base, "/e1", "Standup");
        // If the event has no joined member, an empty object is returned, so size() gives 0.
        return event.has("joined") ? event.getAsJsonObject("joined") : new JsonObject();
    }

    /** The server's event of this name, from its list or (with "/id") as the item, or null. */
    private static JsonObject event(String base, String path, String name) {
        // The URL is the base, then /events/ and the user's id, then the optional path.
        try (InputStreamReader in = new InputStreamReader(new URL(base + "/events/ann@example.org" + path).openStream(), StandardCharsets.UTF_8)) {
            JsonObject found = JsonParser.parseReader(in).getAsJsonObject();
            // A list response has an events array, which is searched by name. A single item has no
            // such array, so the loop runs over an empty one.
            for (com.google.gson.JsonElement e : found.has("events") ? found.getAsJsonArray("events") : new com.google.gson.JsonArray()) {
                if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
            }
            // A list with no matching name gives null. A single-item response is returned whatever
            // its name.
            return found.has("events") ? null : found;
        } catch (java.io.IOException e) {
            // An I/O failure is turned into an AssertionError, failing the test at the point of
            // the read.
            throw new AssertionError(e);
        }
    }
}
