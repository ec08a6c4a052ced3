/*
 * Two tests run against a local server seeded with three contacts, of which only the first is
 * marked inlist. The first test checks the initial list and a search, then adds a contact through
 * ContactsServerManager; after back is pressed, the list should hold both. The second test holds
 * the io work of an earlier search until a later search has shown. It releases that work and waits
 * for the Volley requests it starts, then checks that the later result stands. openScreen
 * configures and hosts the fragment, waitForRows reads the bound rows, and find locates views by
 * type.
 */
package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.rx.services.contacts.ContactsServerManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import app.dialpad.ContactItemBinding;
import io.reactivex.rxjava3.observers.TestObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer;
import network.VolleyErrors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contacts screen searches the user's contacts on the server, and an added contact joins the list. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListFragment2Test {
    /**
     * Only the first contact is marked inlist, so the unsearched list is expected to show one row.
     * The other two contacts are reachable only through search or adding.
     */
    private static final String SEED = "{user:{id:'me@example.org',domain:'example.org',ticket:'t-1'},contacts:["
            + "{id:'ann@example.org',firstname:'Ann',lastname:'Smith',company:'Acme',type:'CONTACT',inlist:true},"
            + "{id:'andy@example.org',firstname:'Andy',lastname:'Stone',type:'CONTACT'},"
            + "{id:'bob@example.org',firstname:'Bob',lastname:'Brown',type:'CONTACT'}]}";

    /** MobileConfig outlives the test's application, so the next test starts unconfigured. */
    @After
    public void stop() {
        LocalServer.stop();
        for (MobileConfig.Keys key : MobileConfig.Keys.values()) MobileConfig.getInstance().set(key, null);
        // clearUserData runs after the keys are reset, so stored user data from this test goes
        // too.
        MobileConfig.getInstance().clearUserData();
    }

    @Test
    public void searchShowsTheServersMatchesAndAnAddedContactJoinsTheList() throws Exception {
        ContactsListFragment2 fragment = openScreen();
        FragmentActivity activity = fragment.requireActivity();
        assertEquals(List.of("Ann Smith"), waitForRows(fragment, 1));

        ((EditText) find(fragment.requireView(), EditText.class)).setText("st");
        assertEquals(List.of("Andy Stone"), waitForRows(fragment, 1));

        ContactDTO andy = new ContactDTO();
        andy.setId("andy@example.org");
        // The DTO carries only the id. test() subscribes a TestObserver, so completion can be
        // awaited below.
        TestObserver<Object> added = ContactsServerManager.getInstance(activity).addContact(andy).test();
        // At most 200 waits of 50 ms each, about 10 s. The main looper is idled between waits so
        // that main-thread work the add posts can run.
        for (int i = 0; i < 200 && !added.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        added.assertComplete();
        // The fragment must report that it handled back itself. After that, the unsearched list
        // must show the added contact after the seed's listed one.
        assertTrue(fragment.onBackPressed());
        assertEquals(List.of("Ann Smith", "Andy Stone"), waitForRows(fragment, 2));
    }

    @Test
    public void anEarlierSearchAnsweringLateDoesNotReplaceTheLaterOnesMatches() throws Exception {
        ContactsListFragment2 fragment = openScreen();
        assertEquals(List.of("Ann Smith"), waitForRows(fragment, 1));
        EditText search = (EditText) find(fragment.requireView(), EditText.class);
        // "a" then "an" typed quickly: the search for "a" waits for an io thread until "an" has shown
        List<Runnable> held = new ArrayList<>();
        // RxJavaPlugins applies the handler whenever Schedulers.io() is called. While it is set,
        // the io work scheduled for the "a" search is only collected into held. Resetting the
        // handler to null before typing "an" lets that search run on the normal io scheduler.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(held::add));
        search.setText("a");
        RxJavaPlugins.setIoSchedulerHandler(null);
        search.setText("an");
        assertEquals(List.of("Ann Smith", "Andy Stone"), waitForRows(fragment, 2));

        RequestQueue requests = VolleyErrors.getInstance(fragment.requireContext()).getRequestQueue();
        AtomicInteger pending = new AtomicInteger();
        // Queued requests are counted up and finished ones down, so pending returns to 0 once
        // every request started by the released work has ended. If the released work starts no
        // request, pending is already 0 and the wait ends at once.
        RequestQueue.RequestEventListener counter = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
        };
        requests.addRequestEventListener(counter);
        // The held runnables run on the test thread only after the listener is attached, so their
        // requests are counted.
        held.forEach(Runnable::run);
        CallHistoryFragmentTest.idleUntil(() -> pending.get() == 0);
        requests.removeRequestEventListener(counter);
        // The later search's two matches must still be shown after the earlier search has
        // answered.
        assertEquals(List.of("Ann Smith", "Andy Stone"), waitForRows(fragment, 2));
    }

    /** The contacts screen of a user signed in to the local server with the seed's contacts. */
    private static ContactsListFragment2 openScreen() throws Exception {
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, LocalServer.start(SEED));
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "me@example.org");
        // The settings are saved before the activity is built.
        config.save();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactsListFragment2 fragment = new ContactsListFragment2();
        // commitNow adds the fragment synchronously, so its view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The names in the list's contact rows, once it shows the given count (10 s at most). */
    private static List<String> waitForRows(ContactsListFragment2 fragment, int count) throws InterruptedException {
        RecyclerView list = (RecyclerView) find(fragment.requireView(), RecyclerView.class);
        List<String> names = new ArrayList<>();
        // Up to 200 tries of 50 ms, about 10 s. The loop stops as soon as the number of names
        // equals count. If the count is never reached, the last names read are returned, and the
        // caller's assertEquals then shows them.
        for (int i = 0; i < 200 && names.size() != count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // RecyclerView creates its rows only in layout, so each try measures and lays it out
            // at 480 by 1600.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            names.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                ContactItemBinding row = DataBindingUtil.getBinding(list.getChildAt(c));
                // Children without a contact binding are skipped.
                if (row != null) names.add(row.displayNameText.getText().toString());
            }
        }
        return names;
    }

    private static View find(View view, Class<?> type) {
        // The search is depth first and returns the first view of the type, or null if there is
        // none.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
