/*
 * Drives MainFragmentActivity against a local server seeded with a user who has the diversion
 * feature and two diversion rules, then checks the diversion list and its edit dialog. The test
 * writes the server address and credentials into MobileConfig before building the activity, waits
 * for the feature flag to be stored, then goes from the right-hand menu to the list and from a
 * list row to the edit dialog. layOut gives each RecyclerView a fixed screen size so it creates
 * rows, and waitUntil pumps the main looper while background work finishes.
 */
package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The right-hand menu's diversion row opens the list of the server's diversion rules, one row per rule; a row opens its rule for editing. */
@RunWith(RobolectricTestRunner.class)
public class CallDiversionsFragmentTest {
    @After
    public void stop() {
        LocalServer.stop();
        // Each key in MobileConfig.Keys is reset, including the diversion flag this test waits on,
        // because the config singleton outlives the test's application.
        for (MobileConfig.Keys key : MobileConfig.Keys.values()) MobileConfig.getInstance().putString(key, null);
    }

    @Test
    public void diversionRowListsTheServersRules() throws Exception {
        MobileConfig config = MobileConfig.getInstance();
        // LocalServer.start returns the base address the app talks to; the seed lists the busy
        // rule before the no-answer rule, which is the row order checked below.
        config.setString(MobileConfig.Keys.ServerAddress, LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',"
                + "ticket:'t-1',number:'+4930100',features:['diversion']},diversionRules:[{diversionRoutingRulesType:'CFWD_ON_BUSY',"
                + "phoneNumber:'+4930200'},{diversionRoutingRulesType:'CFWD_NO_ANSWER',phoneNumber:'+4930300'}]}"));
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");
        config.setString(MobileConfig.Keys.UserDomain, "example.org");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The features are read from the server in the background, so the menu is opened only
        // after the flag has been stored.
        waitUntil(() -> config.getBoolean(MobileConfig.Keys.FeatureUserDefinedDiversion, false));

        main.findViewById(R.id.right_handle_button).performClick();
        // Idling runs the menu's pending open on the main looper before its list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = main.findViewById(R.id.shortcuts_recyclerview);
        // A RecyclerView creates no child views until it is measured and laid out, so without this
        // the diversion row could not be found.
        layOut(menu);
        menu.findViewById(R.id.diversion_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("diversionfragment");
        RecyclerView list = dialog.requireView().findViewById(R.id.recycler_view);
        // The rules arrive asynchronously; the wait ends once the adapter holds both seeded rules.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layOut(list);

        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("+4930200", ((TextView) row.findViewById(R.id.primary_number_text)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.rule_text)).getText().length() > 0);
        // A row must take less than half of the 1920-pixel height, so a row stretched to fill the
        // screen fails here even with the right texts.
        assertTrue(row.getHeight() < 1920 / 2);
        assertEquals("+4930300", ((TextView) list.getChildAt(1).findViewById(R.id.primary_number_text)).getText().toString());

        row.performClick(); // a row opens its rule in the edit dialog
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment edit = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("addEditFragment");
        TextView number = edit.requireView().findViewById(R.id.primary_number_input);
        // The edit dialog fills its fields asynchronously, so the number is polled rather than
        // read once.
        waitUntil(() -> "+4930200".contentEquals(number.getText()));
        assertTrue(number.isShown());
        assertEquals(main.getString(R.string.edit_diversion), ((Toolbar) edit.requireView().findViewById(R.id.toolbar)).getTitle().toString());

        // pulled to refresh, the list is closed before its spinner stops
        ((CallDiversionsFragment) dialog.getChildFragmentManager().findFragmentById(R.id.child_fragment_container)).onRefresh();
        // onRefresh starts a reload and dismiss closes the dialog before that reload can finish;
        // idling two seconds runs the pending work against the closed dialog, so any exception
        // from it surfaces in this test.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void layOut(View view) {
        // EXACTLY specs force the view to the 1080 by 1920 test screen, whatever its layout
        // parameters ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, idling the main looper each round so posted callbacks
        // run, and stops as soon as the condition holds.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails with "timed out"
        // instead of returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
