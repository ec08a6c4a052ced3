package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.presence.FuturePresenceManager;
import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.presence.PresenceJsonMapper;
import com.evrizo.mobile.android.presence.Recurrence;

import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10: a weekly presence scheduled in the dialog is written by the mapper and read back from the server by FuturePresenceManager. */
@RunWith(RobolectricTestRunner.class)
public class SchedulePresenceFragmentTest {
    @After
    public void tearDown() {
        LocalServer.stop();
        for (MobileConfig.Keys key : new MobileConfig.Keys[]{MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket, MobileConfig.Keys.UserName, MobileConfig.Keys.HasTimeZones}) {
            MobileConfig.getInstance().putString(key, null);
        }
    }

    @Test
    public void weeklyEventIsSavedAndReadBackFromTheServer() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PresenceEvent[] saved = new PresenceEvent[1];
        host.getSupportFragmentManager().setFragmentResultListener("add_new_event_req_key", host,
                (key, bundle) -> saved[0] = bundle.getParcelable(FragmentArgs.EXTRA_EVENT));
        SchedulePresenceFragment fragment = new SchedulePresenceFragment();
        fragment.show(host.getSupportFragmentManager(), "schedule");
        shadowOf(Looper.getMainLooper()).idle();
        View v = fragment.getView();

        ((Spinner) v.findViewById(R.id.note_options_spinner)).setSelection(1);
        ((Spinner) v.findViewById(R.id.recurrence_spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        GridLayout week = v.findViewById(R.id.weekGroup);
        for (int day = 0; day < 7; day++) {
            ((ToggleButton) week.getChildAt(day)).setChecked(day == 0 || day == 2);
        }
        ((Toolbar) v.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.rp_picker_done_item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(saved[0]);

        // A server with time zones gets the event's zone id.
        MobileConfig.getInstance().putBoolean(MobileConfig.Keys.HasTimeZones, true);
        String event = new PresenceJsonMapper().toJson(saved[0]).toString();
        MobileConfig config = MobileConfig.getInstance();
        config.putString(MobileConfig.Keys.ServerAddress, LocalServer.start(
                "{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',futurepresence:[" + event + "]}}"));
        config.putString(MobileConfig.Keys.Ticket, "t-1");
        config.putString(MobileConfig.Keys.UserName, "ann@example.org");
        FuturePresenceManager manager = FuturePresenceManager.getInstance();
        manager.updatePresence();
        waitUntil(() -> !manager.getEvents().isEmpty());

        List<PresenceEvent> events = manager.getEvents();
        Recurrence recurrence = events.get(0).getRecurrence();
        assertEquals(Recurrence.frec.WEEKLY.ordinal(), recurrence.getFrequency());
        assertEquals("MO,WE", recurrence.getByDayString());
        assertEquals(saved[0].getStartTime(), events.get(0).getStartTime());
        assertEquals(saved[0].getTimeZone(), events.get(0).getTimeZone());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
