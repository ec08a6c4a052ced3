/*
 * Drives the scheduled-presence screen end to end in Robolectric against a local HTTP server
 * seeded with one modifiable future presence. After each step it checks both the on-screen list
 * and the server's stored presences. The single test puts the server address, ticket and user name
 * into the shared config, builds the main activity and waits until it is provisioned. It then
 * opens the presence entry from the side menu and adds, edits and deletes through the screen's
 * child dialog. The helpers share the server root held in a field: schedule looks up the dialog
 * after idling, events reads the server's list over HTTP, and idleUntil polls the main looper for
 * up to ten seconds.
 */
package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** On the scheduled-presence screen (side menu) a weekly presence is added (not while its days overlap), a listed one edited, then deleted, on the server. */
@RunWith(RobolectricTestRunner.class)
public class SchedulePresenceFragmentTest {
    /**
     * Server root returned by LocalServer.start; events builds its query URL from it, so it must
     * be assigned before events is called.
     */
    private String base;

    /**
     * Stops the server, then overwrites each MobileConfig key with null so a later test does not
     * inherit the address, ticket or user.
     */
    @After
    public void tearDown() {
        LocalServer.stop();
        for (MobileConfig.Keys key : MobileConfig.Keys.values()) {
            MobileConfig.getInstance().putString(key, null);
        }
    }

    @Test
    public void addsEditsAndDeletesScheduledPresence() throws Exception {
        // Tomorrow at exactly 09:00 in the local offset, so the seeded one-hour presence is always
        // in the future whenever the test runs.
        OffsetDateTime nine = OffsetDateTime.now().plusDays(1).withHour(9).withMinute(0).withSecond(0).withNano(0);
        String start = nine.toString();
        String end = nine.plusHours(1).toString();
        // The seed grants the scheduledPresence feature and one modifiable presence, Standup, so
        // the list must show exactly that entry before any change.
        base = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',features:['scheduledPresence'],"
                + "futurepresence:[{presenceId:'p1',name:'Standup',activity:'busy','dt-start':'" + start + "','dt-end':'" + end + "',modifiable:true}]}}");
        MobileConfig config = MobileConfig.getInstance();
        config.putString(MobileConfig.Keys.ServerAddress, base);
        config.putString(MobileConfig.Keys.Ticket, "t-1");
        config.putString(MobileConfig.Keys.UserName, "ann@example.org");
        // Provisioning is not asserted straight after setup(); the test polls isProvisioned until
        // it turns true.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        idleUntil(config::isProvisioned);
        ViewGroup menu = main.findViewById(R.id.menu_list);
        // Clicks every menu row whose name equals the presence menu string; contentEquals compares
        // the row's CharSequence with the String directly.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.menu_item_name);
            if (main.getString(R.string.menu_presence).contentEquals(name.getText())) menu.getChildAt(i).performClick();
        }
        idle();
        // The screen is found by its class's simple name as the fragment tag, and the event list
        // by position: the root's second child, then that child's first child, so reordering the
        // layout breaks this lookup.
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag(PresenceDetailsFragment.class.getSimpleName());
        ViewGroup events = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.requireView()).getChildAt(1)).getChildAt(0);
        // Only the row text's ending is checked, so whatever the row shows before the name does
        // not matter.
        idleUntil(() -> events.getChildCount() == 1 && ((TextView) events.getChildAt(0)).getText().toString().endsWith("Standup"));

        // Add: a weekly presence on Mondays and Wednesdays, away.
        screen.requireView().findViewById(R.id.add_scheduled_presence).performClick();
        // schedule idles first, so the dialog opened by the click is committed before it is looked
        // up by tag.
        View form = schedule(screen).requireView();
        ((EditText) form.findViewById(R.id.activity_name_value_textview)).setText("Gym");
        ((Spinner) form.findViewById(R.id.activity_spinner)).setSelection(3);
        ((Spinner) form.findViewById(R.id.recurrence_spinner)).setSelection(2);
        // Lets the spinner selections' listeners run before the weekday toggles are read.
        idle();
        // Toggles are indexed 0 to 6 from Monday, as the later byday check of MO,WE for indices 0
        // and 2 shows.
        GridLayout week = form.findViewById(R.id.weekGroup);
        // 30 hours on Mondays, Wednesdays and Thursdays would overlap from Wednesday into Thursday: the form stays open.
        SchedulePresenceFragment add = (SchedulePresenceFragment) schedule(screen);
        // The form's own length is saved so it can be restored after the refused attempt; the
        // start and end calendars are read and written directly on the fragment.
        long length = add.endCalendar.getTimeInMillis() - add.startCalendar.getTimeInMillis();
        // With a 30-hour length, Wednesday's occurrence runs 6 hours past the moment Thursday's
        // begins at the same time of day, so the save is refused.
        add.endCalendar.setTimeInMillis(add.startCalendar.getTimeInMillis() + Duration.ofHours(30).toMillis());
        for (int day = 0; day < 7; day++) {
            ((ToggleButton) week.getChildAt(day)).setChecked(day == 0 || day == 2 || day == 3);
        }
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.rp_picker_done_item, 0);
        // assertSame shows the dialog was neither dismissed nor replaced, and the error row is
        // visible.
        assertSame(add, schedule(screen));
        assertEquals(View.VISIBLE, form.findViewById(R.id.recurrence_error).getVisibility());
        // With the original length and only Monday and Wednesday ticked, the occurrences are two
        // days apart and the save goes through.
        add.endCalendar.setTimeInMillis(add.startCalendar.getTimeInMillis() + length);
        for (int day = 0; day < 7; day++) {
            ((ToggleButton) week.getChildAt(day)).setChecked(day == 0 || day == 2);
        }
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.rp_picker_done_item, 0);
        // Waits until both the server and the screen hold two entries; checking only one could
        // pass before the other catches up.
        idleUntil(() -> events().size() == 2 && events.getChildCount() == 2);
        assertEquals(View.GONE, form.findViewById(R.id.recurrence_error).getVisibility());
        // The new presence is expected second on the server, after the seeded one. Spinner
        // position 3 must yield away and recurrence position 2 a rule with byday, as these asserts
        // require.
        JsonObject gym = events().get(1).getAsJsonObject();
        assertEquals("Gym", gym.get("name").getAsString());
        assertEquals("away", gym.get("activity").getAsString());
        assertEquals("MO,WE", gym.getAsJsonObject("recur").get("byday").getAsString());

        // Edit the listed one: its new name reaches the server and the list.
        events.getChildAt(0).performClick();
        // Row 0 is still the seeded presence; its click opens the same dialog tag for editing.
        form = schedule(screen).requireView();
        ((EditText) form.findViewById(R.id.activity_name_value_textview)).setText("Daily standup");
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.rp_picker_done_item, 0);
        idleUntil(() -> ((TextView) events.getChildAt(0)).getText().toString().endsWith("Daily standup"));
        // Only the name was changed, so the activity must still read busy; the edit keeps fields
        // it did not touch.
        assertEquals("Daily standup", events().get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("busy", events().get(0).getAsJsonObject().get("activity").getAsString());

        // Delete it from its edit screen.
        events.getChildAt(0).performClick();
        form = schedule(screen).requireView();
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.rp_picker_delete_item, 0);
        // Idles so the delete confirmation is shown before its OK button is pressed.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One entry must remain on both sides and it must be Gym, which shows the edited presence
        // was the one removed.
        idleUntil(() -> events().size() == 1 && events.getChildCount() == 1);
        assertEquals("Gym", events().get(0).getAsJsonObject().get("name").getAsString());
    }

    /**
     * Idles so pending fragment transactions are committed; returns null when no dialog with this
     * tag is attached.
     */
    private static DialogFragment schedule(Fragment screen) {
        idle();
        return (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("schedulepresence");
    }

    /**
     * Reads the user's current future presences from the server and returns the array under
     * presence. An IOException becomes an AssertionError, so idleUntil lambdas can call this
     * without a checked exception.
     */
    private JsonArray events() {
        try (InputStreamReader in = new InputStreamReader(new URL(base + "/ann@example.org/futurepresence").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("presence");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Advances the Robolectric main looper by 100 ms of virtual time, running the tasks due within
     * it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls in wall-clock time, idling and checking every 50 ms so background work such as
        // HTTP calls can finish; it fails after 10 s.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("not reached in 10 s");
    }
}
