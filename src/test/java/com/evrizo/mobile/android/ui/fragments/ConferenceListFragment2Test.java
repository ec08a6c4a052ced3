package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.belrazo.MeetActivity;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.adapter.EventView;
import com.evrizo.mobile.android.ui.viewmodels.EventViewViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J30: the events list shows a weekly event's next occurrence; an event created in the form joins the list; join opens its meet. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceListFragment2Test {
    @After
    public void stop() {
        LocalServer.stop();
        // The settings outlive the test's application: leave the app unconfigured for the next test.
        for (MobileConfig.Keys key : new MobileConfig.Keys[] {MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket,
                MobileConfig.Keys.UserName, MobileConfig.Keys.UserDomain, MobileConfig.Keys.FeatureRooms}) {
            MobileConfig.getInstance().setString(key, null);
        }
    }

    @Test
    public void listsCreatesAndJoinsEvents() throws Exception {
        long firstStart = (System.currentTimeMillis() / 60_000 - TimeUnit.DAYS.toMinutes(7) + 120) * 60_000;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        SimpleDateFormat day = new SimpleDateFormat("EE", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        String seed = "{user:{id:'ann@example.org',ticket:'t-1',features:['cyriTecCollaboration']},events:[{eventId:'e1',"
                + "name:'Weekly',startTime:'" + iso.format(firstStart) + "',endTime:'" + iso.format(firstStart + 3_600_000)
                + "',timeZoneId:'UTC',recurringType:'WEEKLY',recurrenceRule:'FREQ=WEEKLY',interval:1,daysOfWeek:['"
                + day.format(firstStart).substring(0, 2).toUpperCase(Locale.US) + "'],"
                + "organiser:{id:'bob@example.org',name:'Bob'},participant:{id:'ann@example.org'}}]}";
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, LocalServer.start(seed));
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");

        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ConferenceListFragment2 list = new ConferenceListFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        EventViewViewModel viewModel = new ViewModelProvider(list).get(EventViewViewModel.class);

        List<EventView> events = new ArrayList<>();
        idleUntil(() -> events(viewModel, events) == 1);
        assertEquals("Weekly", events.get(0).getTitle());
        assertEquals(firstStart + TimeUnit.DAYS.toMillis(7), events.get(0).getStartDate().getTime());

        list.showCreateEventDialog(null, false);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("create_event");
        ((EditText) dialog.requireView().findViewById(R.id.title_text)).setText("Planning");
        ((Toolbar) dialog.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.rp_picker_done_item, 0);
        idleUntil(() -> events(viewModel, events) == 2);
        EventView weekly = events.get(0).getTitle().equals("Weekly") ? events.get(0) : events.get(1);
        assertEquals("Planning", (weekly == events.get(0) ? events.get(1) : events.get(0)).getTitle());

        // The user's configuration from the server turns the rooms feature on, through which an event's meet starts.
        idleUntil(() -> config.getBoolean(MobileConfig.Keys.FeatureRooms, false));
        viewModel.chooseJoinAction(true, weekly);
        Intent[] meet = new Intent[1];
        idleUntil(() -> (meet[0] = shadowOf(activity).getNextStartedActivity()) != null
                && MeetActivity.class.getName().equals(meet[0].getComponent().getClassName()));
        assertTrue(meet[0].getExtras().toString().contains("Weekly"));
    }

    /** Puts the list's events (date headers left out) into the given list and returns their count. */
    private static int events(EventViewViewModel viewModel, List<EventView> events) {
        events.clear();
        if (viewModel.getEvents().getValue() != null) {
            for (EventView view : viewModel.getEvents().getValue()) {
                if (view.getStartDate() != null) events.add(view);
            }
        }
        return events.size();
    }

    /** Idles the main looper until the condition holds, for up to 10 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("not reached in 10 s");
    }
}
