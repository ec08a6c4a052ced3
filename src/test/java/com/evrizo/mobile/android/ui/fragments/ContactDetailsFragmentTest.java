package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J13: pulled to refresh, the contact card shows the server's presence note, numbers and fields, and a number's call button dials it. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsFragmentTest {
    @After
    public void stop() {
        LocalServer.stop();
        for (MobileConfig.Keys key : new MobileConfig.Keys[] {MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket,
                MobileConfig.Keys.UserName}) {
            MobileConfig.getInstance().setString(key, null);
        }
    }

    @Test
    public void showsTheCardAndCallsANumber() throws Exception {
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerAddress, LocalServer.start(
                "{user:{id:'me@example.org',domain:'example.org',ticket:'t-1'},contacts:[{id:'ann@example.org',"
                        + "firstname:'Ann',lastname:'Smith',type:'CONTACT',numbers:[{type:'work',number:'+4712'}],"
                        + "fields:[{id:'room',value:'B12'}],presence:{note:'In the lab',noteAccess:'READ',activityAccess:'READ',"
                        + "activity:{id:'busy',available:false,expiration:'never'}}}]}"));
        MobileConfig.getInstance().setString(MobileConfig.Keys.Ticket, "t-1");
        MobileConfig.getInstance().setString(MobileConfig.Keys.UserName, "me@example.org");

        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        activity.openContactDetails("ann@example.org", "Ann", null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        ContactDetailsFragment fragment = (ContactDetailsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ContactDetailsFragment.class.getName());
        View root = fragment.requireView();
        fragment.onRefresh(); // the card's pull to refresh loads the contact from the server
        TextView name = root.findViewById(R.id.detail_header_name);
        waitUntil(() -> "Ann Smith".contentEquals(name.getText()));

        View presence = root.findViewById(R.id.presence);
        assertEquals(View.VISIBLE, presence.getVisibility());
        assertEquals("In the lab", ((TextView) presence.findViewById(R.id.noteTextField)).getText().toString());
        List<String> rows = new ArrayList<>();
        View numberRow = null;
        ViewGroup vcard = root.findViewById(R.id.vcard);
        for (int i = 0; i < vcard.getChildCount(); i++) {
            TextView text2 = vcard.getChildAt(i).findViewById(R.id.text2);
            if (text2 == null) continue;
            rows.add(text2.getText().toString());
            if ("+4712".contentEquals(text2.getText())) numberRow = vcard.getChildAt(i);
        }
        assertTrue(rows.toString(), rows.contains("+4712") && rows.contains("B12"));

        numberRow.findViewById(R.id.action_icon).performClick();
        Intent dialled = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:%2B4712", dialled.getDataString());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
