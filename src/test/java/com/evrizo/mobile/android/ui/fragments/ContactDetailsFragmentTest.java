/*
 * Opens a contact card from the contacts list against a local server seeded with one contact and
 * one call from that contact's number. The list and the card are both filled asynchronously, so
 * waitUntil polls while advancing the main looper. The test checks the header name after a
 * refresh, the call log entry, the presence note and the future section, and the number and field
 * rows collected from the card. Clicking the number's action icon must start an activity with a
 * tel URI. Only the three configuration keys set here are cleared afterwards.
 */
package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.dialpad.ContactItemBinding;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opened from its row in the contacts list and pulled to refresh, the contact card shows the server's presence note, numbers, fields and the calls from the contact's number, and a number's call button dials it. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsFragmentTest {
    @After
    public void stop() {
        // Only the keys this test sets are cleared.
        LocalServer.stop();
        for (MobileConfig.Keys key : new MobileConfig.Keys[] {MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket,
                MobileConfig.Keys.UserName}) {
            MobileConfig.getInstance().setString(key, null);
        }
    }

    @Test
    public void showsTheCardAndCallsANumber() throws Exception {
        // The single contact has one work number, one custom field and a readable presence note.
        // The history entry's number matches that work number and is stamped with the time at
        // which the seed is built.
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerAddress, LocalServer.start(
                "{user:{id:'me@example.org',domain:'example.org',ticket:'t-1'},contacts:[{id:'ann@example.org',"
                        + "firstname:'Ann',lastname:'Smith',type:'CONTACT',inlist:true,numbers:[{type:'work',number:'+4712'}],"
                        + "fields:[{id:'room',value:'B12'}],presence:{note:'In the lab',noteAccess:'READ',presenceAccess:'READ',activityAccess:'READ',"
                        + "activity:{id:'busy',available:false,expiration:'never'}}}],"
                        + "history:[{itemId:'h1',itemType:'INCOMING_CALL',number:'+4712',startTime:" + System.currentTimeMillis() + ",data1:'65'}]}"));
        MobileConfig.getInstance().setString(MobileConfig.Keys.Ticket, "t-1");
        MobileConfig.getInstance().setString(MobileConfig.Keys.UserName, "me@example.org");

        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // findList returns the first RecyclerView found depth first in the fragment container,
        // which the test uses as the contacts list.
        RecyclerView contacts = findList(activity.findViewById(R.id.fragment_container));
        waitUntil(() -> {
            // RecyclerView creates rows only during layout, so each poll measures and lays it out
            // at a fixed 480 by 1600. The binding check makes sure the first child is a bound
            // contact row.
            contacts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            contacts.layout(0, 0, 480, 1600);
            return contacts.getChildCount() > 0 && DataBindingUtil.getBinding(contacts.getChildAt(0)) != null;
        });
        ((ContactItemBinding) DataBindingUtil.getBinding(contacts.getChildAt(0))).getRoot().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The details fragment is added under its class name as its tag.
        ContactDetailsFragment fragment = (ContactDetailsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ContactDetailsFragment.class.getName());
        View root = fragment.requireView();
        ViewGroup vcard = root.findViewById(R.id.vcard);
        waitUntil(() -> vcard.getChildCount() > 1); // opening the card loads the contact's numbers from the server
        fragment.onRefresh(); // the card's pull to refresh loads the contact from the server
        TextView name = root.findViewById(R.id.detail_header_name);
        // Both conditions are needed: the header must show the refreshed name, and the number rows
        // must be present again.
        waitUntil(() -> "Ann Smith".contentEquals(name.getText()) && vcard.getChildCount() > 1);
        // the card's history lists the call from the contact's number
        ViewGroup logs = root.findViewById(R.id.logs);
        waitUntil(() -> logs.getChildCount() == 1);
        // contains is used rather than equality, so the row may format the number with other text
        // around it.
        assertTrue(((TextView) logs.getChildAt(0).findViewById(R.id.details_comhist_list_item_number)).getText().toString().contains("+4712"));

        View presence = root.findViewById(R.id.presence);
        assertEquals(View.VISIBLE, presence.getVisibility());
        assertEquals("In the lab", ((TextView) presence.findViewById(R.id.noteTextField)).getText().toString());
        // isShown holds only if the view and all of its ancestors are visible.
        assertTrue(root.findViewById(R.id.future_title).isShown() && root.findViewById(R.id.future_more).isShown());
        List<String> rows = new ArrayList<>();
        View numberRow = null;
        for (int i = 0; i < vcard.getChildCount(); i++) {
            TextView text2 = vcard.getChildAt(i).findViewById(R.id.text2);
            // Card children without a text2 view are skipped and do not count as rows.
            if (text2 == null) continue;
            rows.add(text2.getText().toString());
            // numberRow stays null if no row shows the number; the assertion below then fails
            // before it is used.
            if ("+4712".contentEquals(text2.getText())) numberRow = vcard.getChildAt(i);
        }
        // The collected texts serve as the failure message, so a failure shows what the card
        // actually held.
        assertTrue(rows.toString(), rows.contains("+4712") && rows.contains("B12"));

        numberRow.findViewById(R.id.action_icon).performClick();
        Intent dialled = shadowOf(activity).getNextStartedActivity();
        // The plus sign of the number is percent-encoded as %2B in the dialled URI.
        assertEquals("tel:%2B4712", dialled.getDataString());
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        // The loop condition also stops the search on views that are not ViewGroups, so a leaf
        // with no match returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop ends as soon as the condition holds or after 10 s of real time. Each pass
        // advances the looper by 50 ms and then sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The condition is evaluated once more, so a condition that became true only at the
        // deadline still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
