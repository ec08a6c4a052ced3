/*
 * Signs a user into the engine against a local server, then drives the conferences screen from the
 * side menu. A conference is created through the add item's dialog, and its row and tag object are
 * checked. The test opens the details, edits the name and reopens the same form, goes back, and
 * deletes the conference through a context item. Rows are read straight from the list's
 * LinearLayout. Each asynchronous step is awaited with idleUntil, which advances the main looper
 * while real time passes. Settings live in the MobileConfig instance, so the After method clears
 * every key.
 */
package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import voip.EngineManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** With the engine signed in, a conference made in the side menu's conferences screen joins the list and its row opens its details, naming the user as organiser, where an edit shows and is what the next edit starts from; deleting it from its row empties the list. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceListFragmentTest {
    @After
    public void stop() {
        // Every key is reset, not only those set here, so the next test sees no server address or
        // ticket.
        LocalServer.stop();
        for (MobileConfig.Keys key : MobileConfig.Keys.values()) {
            MobileConfig.getInstance().putString(key, null);
        }
    }

    @Test
    public void createsListsAndDeletesConferences() throws Exception {
        EvrizoApplication app = (EvrizoApplication) RuntimeEnvironment.getApplication();
        // Granted through the shadow application, so permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        MobileConfig config = MobileConfig.getInstance();
        // The seed gives the user the mobileVoIP and conference features and leaves VoIP enabled.
        config.putString(MobileConfig.Keys.ServerAddress, LocalServer.start(
                "{user:{id:'ann@example.org',name:'Ann Lund',domain:'example.org',ticket:'t-1',features:['mobileVoIP','conference']},settings:{VoipDisabled:false}}"));
        // The ticket matches the seed's user ticket.
        config.putString(MobileConfig.Keys.Ticket, "t-1");
        UserConfigManager.getInstance().requestConfigUpdate();
        // requestConfigUpdate is asynchronous, so provisioning is polled before the engine starts.
        idleUntil(config::isProvisioned);
        EngineManager engine = app.getEngineManager();
        // The callback is empty; sign-in is instead detected by polling isLoggedIn.
        engine.startEngineWithToken(() -> { });
        idleUntil(() -> engine.getEngineInstance().isLoggedIn());

        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        CallHistoryFragmentTest.openFromSideMenu(activity, activity.getString(R.string.menu_conferences));
        ConferenceListFragment list = (ConferenceListFragment) activity.getSupportFragmentManager().findFragmentByTag("ConferenceListFragment");
        // The list starts with no conference rows; headers are not counted by rows.
        assertEquals(0, rows(list).size());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_conference));
        // Idling lets the dialog fragment's transaction commit before it is looked up by its add
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment create = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add");
        ((AlertDialog) create.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming without typing a name creates one conference. It shows up as a row once the
        // server answers.
        idleUntil(() -> rows(list).size() == 1);
        // The row keeps its Conference as the view tag under TAG_VIEW_HOLDER_2, the same tag rows
        // uses to tell rows from headers.
        Conference made = (Conference) rows(list).get(0).getTag(R.id.TAG_VIEW_HOLDER_2);
        assertEquals(activity.getString(R.string.conference_unnamed), made.getName());
        assertEquals("ann@example.org", made.getOrganizer().getId());
        // The row's first text view shows the organiser's display name, taken from the seed's user
        // name.
        assertEquals("Ann Lund", ((TextView) rows(list).get(0).findViewById(R.id.conference_textview1)).getText().toString());

        rows(list).get(0).performClick();
        // The row click opens ConferenceDetailsFragment, tagged with its class name.
        shadowOf(Looper.getMainLooper()).idle();
        ConferenceDetailsFragment details = (ConferenceDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag(ConferenceDetailsFragment.class.getName());
        assertEquals(made.getName(), ((TextView) details.requireView().findViewById(R.id.conference_title)).getText().toString());
        assertEquals("Ann Lund", ((TextView) details.requireView().findViewById(R.id.meeting_organizer)).getText().toString());

        // An edit saved from the details shows there, and the next edit starts from it.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        // The edit item reuses the form tagged add, which editDialog and nameField look up.
        shadowOf(Looper.getMainLooper()).idle();
        nameField(activity).setText("Planning");
        editDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The title is polled because the saved edit reaches the details view asynchronously.
        idleUntil(() -> "Planning".equals(((TextView) details.requireView().findViewById(R.id.conference_title)).getText().toString()));
        details.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        shadowOf(Looper.getMainLooper()).idle();
        // The reopened form must start from the saved name, not the one the conference was created
        // with.
        assertEquals("Planning", nameField(activity).getText().toString());
        // The negative button closes the form without saving.
        editDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Popping the back stack returns to the list, which should still hold exactly one row
        // after the edit.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idleUntil(() -> rows(list).size() == 1);

        // The row is attached as the item's action view; that is the only link between this
        // context item and a conference here.
        RoboMenuItem delete = new RoboMenuItem(103);
        delete.setActionView(rows(list).get(0));
        list.onContextItemSelected(delete);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> rows(list).isEmpty());
    }

    /** The conference form that the details' edit item opens. */
    private static AlertDialog editDialog(MainFragmentActivity activity) {
        // The same tag serves both the create and the edit form, so this returns whichever one is
        // showing.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add")).requireDialog();
    }

    /** The form's name field, the first of its views. */
    private static EditText nameField(MainFragmentActivity activity) {
        // androidx.appcompat.R.id.custom is the AlertDialog's container for a custom view. The
        // name field is taken as the first child of that view's first child, so this depends on
        // the form's layout order.
        ViewGroup custom = editDialog(activity).findViewById(androidx.appcompat.R.id.custom);
        return (EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
    }

    /** The list's conference rows, day headers left out. */
    private static List<View> rows(ConferenceListFragment list) {
        LinearLayout layout = list.requireView().findViewById(R.id.conferences_list_layout);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Day headers carry no Conference tag, so a null tag skips them.
            if (layout.getChildAt(i).getTag(R.id.TAG_VIEW_HOLDER_2) != null) rows.add(layout.getChildAt(i));
        }
        return rows;
    }

    /** Idles the main looper until the condition holds, for up to 10 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass advances the main looper by 100 ms, checks the condition, and then sleeps 50
        // ms of real time so background threads can progress. With a 10 s wall-clock bound, that
        // is at most about 66 passes. The condition is first checked after one idle step, never
        // before.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
        }
        // Reached only when the deadline passed without the condition holding.
        throw new AssertionError("not reached in 10 s");
    }
}
