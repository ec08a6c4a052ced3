/*
 * Checks CallRecordingsFragment, hosted in a plain AppCompatActivity, against a local server
 * seeded with two recordings. The fragment reaches the server through the address and ticket in
 * MobileConfig, which the test sets before committing it. await lays the list out and polls until
 * it holds the expected number of recording rows; CallRecordingFragmentTest also uses it. The
 * after hook stops the server and clears those settings.
 */
package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recordings list shows the server's recordings, newest first; a row's discard button removes one. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordingsFragmentTest {
    @After
    public void stop() {
        LocalServer.stop();
        // The settings outlive the test's application: leave the app unconfigured for the next test.
        for (MobileConfig.Keys key : new MobileConfig.Keys[] {MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket,
                MobileConfig.Keys.UserName, MobileConfig.Keys.UserDomain}) {
            MobileConfig.getInstance().setString(key, null);
        }
    }

    @Test
    public void listsRecordingsAndDiscardsOne() throws Exception {
        // r2 has the later timestamp (200 against 100), so newest-first puts Eve's row before
        // Bob's; only Bob's r1 allows three actions.
        String seed = "{user:{id:'ann@example.org',ticket:'t-1'},recordings:["
                + "{id:'r1',displayName:'Bob',timestamp:100,recordDuration:61,allowedActions:['PAUSE','SAVE','DISCARD']},"
                + "{id:'r2',displayName:'Eve',timestamp:200,recordDuration:5,isSaved:true,allowedActions:['DISCARD']}]}";
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerAddress, LocalServer.start(seed));
        MobileConfig.getInstance().setString(MobileConfig.Keys.Ticket, "t-1");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list can be looked up on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CallRecordingsFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.calls_recyclerview);

        List<View> rows = await(list, 2);
        assertEquals("Eve", ((TextView) rows.get(0).findViewById(R.id.recording_name)).getText().toString());
        ViewGroup actions = rows.get(1).findViewById(R.id.recording_actions);
        // Bob's row must show one view per allowed action, three in all, and the third must read
        // DISCARD.
        assertEquals(3, actions.getChildCount());
        assertEquals("DISCARD", ((TextView) actions.getChildAt(2)).getText().toString());

        // Discarding r1 must leave one row, Eve's.
        actions.getChildAt(2).performClick();
        rows = await(list, 1);
        assertEquals("Eve", ((TextView) rows.get(0).findViewById(R.id.recording_name)).getText().toString());
    }

    /** Polls the laid-out recording rows (the header left out) for up to 10 s until there are this many. */
    static List<View> await(RecyclerView list, int count) throws InterruptedException {
        // rows lives outside the loop, so the timeout message reports the count from the last
        // poll.
        List<View> rows = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The list is cleared each round, so it holds only the rows from the latest layout.
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only children holding a recording_name view are counted, so a header child is
                // left out.
                if (list.getChildAt(i).findViewById(R.id.recording_name) != null) rows.add(list.getChildAt(i));
            }
            // The count must match exactly; more rows than expected keeps polling until the
            // deadline.
            if (rows.size() == count) return rows;
        }
        throw new AssertionError("recording rows: " + rows.size());
    }
}
