/*
 * Checks that the side menu's groups screen lists only the groups of the user's domain and that
 * each agent's switch logs that agent into or out of the group on the local server. The test seeds
 * a server, points the shared MobileConfig at it and launches the main activity. It then drives
 * the UI and polls the main looper until the screen or the server shows the expected state. The
 * server and the config values are process-wide, so the teardown clears them after each test.
 */
package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.google.gson.JsonObject;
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

/** The side menu's groups list shows the server's groups of the user's domain; a group's agents show as switches; switching one logs that agent into the group on the server, another out. */
@RunWith(RobolectricTestRunner.class)
public class GroupAgentsFragmentTest {
    @After
    public void stop() {
        // The server and these config keys outlive the test; clearing them keeps the next test
        // from reaching a stopped server with a stale ticket and domain.
        LocalServer.stop();
        MobileConfig.getInstance().putString(MobileConfig.Keys.ServerAddress, null);
        MobileConfig.getInstance().putString(MobileConfig.Keys.Ticket, null);
        MobileConfig.getInstance().putString(MobileConfig.Keys.UserDomain, null);
    }

    @Test
    public void groupsListAndAgentsAreLoggedInAndOut() throws Exception {
        // Group 9 belongs to other.org and must not be listed, and group 8 has no agents; Bob is
        // seeded first and logged in, Ann second and logged out.
        String base = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',features:['acdAttendantGroups']},groups:[{id:7,domain:'example.org',"
                + "name:'Sales',agents:[{id:'b2',firstName:'Bob',lastName:'Marsh',loggedIn:true},{id:'a1',firstName:'Ann',lastName:'Lee',loggedIn:false}]},"
                + "{id:8,domain:'example.org',name:'Support',agents:[]},{id:9,domain:'other.org',name:'Elsewhere',agents:[]}]}");
        MobileConfig.getInstance().putString(MobileConfig.Keys.ServerAddress, base);
        MobileConfig.getInstance().putString(MobileConfig.Keys.Ticket, "t-1");
        MobileConfig.getInstance().putString(MobileConfig.Keys.UserDomain, "example.org");
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();

        CallHistoryFragmentTest.openFromSideMenu(activity, activity.getString(R.string.menu_groups));
        ListView groups = (ListView) activity.getSupportFragmentManager().findFragmentByTag("GroupsFragment").requireView();
        // The list fills after the server answers, so a count of exactly 2 also shows that the
        // other.org group was dropped.
        idleUntil(() -> groups.getAdapter().getCount() == 2);
        assertEquals("Sales", groups.getAdapter().getItem(0));
        assertEquals("Support", groups.getAdapter().getItem(1));
        // Position 0 is Sales, which is group 7, the group that loggedIn reads.
        groups.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView agents = activity.findViewById(R.id.agents_recyclerview);
        // The agents arrive asynchronously, like the groups.
        idleUntil(() -> agents.getAdapter().getItemCount() == 2);
        // The main screen's content frame leaves the added list unmeasured here: lay it out as a screen would.
        agents.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        agents.layout(0, 0, 480, 800);
        // Ann is child 0 although the seed lists Bob first, so the screen does not keep the
        // server's order.
        SwitchCompat ann = agents.getChildAt(0).findViewById(R.id.agent_login_toggle);
        SwitchCompat bob = agents.getChildAt(1).findViewById(R.id.agent_login_toggle);
        assertEquals("Ann Lee", ann.getText().toString());
        assertFalse(ann.isChecked());
        assertTrue(bob.isChecked());

        ann.performClick();
        idleUntil(() -> loggedIn(base, "a1"));
        bob.performClick();
        idleUntil(() -> !loggedIn(base, "b2"));
        // Logging Bob out must leave Ann's earlier login in place, so each switch affects only its
        // own agent.
        assertTrue(loggedIn(base, "a1"));
    }

    private static boolean loggedIn(String base, String agentId) {
        try (InputStreamReader in = new InputStreamReader(new URL(base + "/groups/example.org/7").openStream(), StandardCharsets.UTF_8)) {
            for (com.google.gson.JsonElement agent : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("agents")) {
                JsonObject a = agent.getAsJsonObject();
                // An agent without a loggedIn field counts as logged out.
                if (a.get("id").getAsString().equals(agentId)) return a.has("loggedIn") && a.get("loggedIn").getAsBoolean();
            }
            // An agent missing from group 7 also reads as logged out.
            return false;
        } catch (java.io.IOException e) {
            // The checked IOException is rethrown unchecked so this method can be called inside a
            // BooleanSupplier lambda.
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds, for up to 10 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time, and the 50 ms sleeps give the server's threads time
        // to answer. Each pass also advances the main looper by 100 ms.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("not reached in 10 s");
    }
}
