package com.evrizo.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing a contact by id loads it from the server and offers its .vcf file, with name, number, organization
 * and address, to a chooser;
 * syncing the vCard of a contact that the server doesn't know reports failure.
 */
@RunWith(RobolectricTestRunner.class)
public class VcardSharerTest {
    @After
    public void stop() throws Exception {
        LocalServer.stop();
        for (MobileConfig.Keys key : new MobileConfig.Keys[] {MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket,
                MobileConfig.Keys.UserName}) {
            MobileConfig.getInstance().setString(key, null);
        }
        // The sharer keeps the context it was first made with; the next test's activity makes a new one.
        Field instance = VcardSharer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static MainFragmentActivity start() throws Exception {
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerAddress, LocalServer.start(
                "{user:{id:'me@example.org',domain:'example.org',ticket:'t-1'},contacts:[{id:'ann@example.org',"
                        + "firstname:'Ann',lastname:'Smith',type:'CONTACT',numbers:[{type:'work',number:'+4712'}],company:'Acme',"
                        + "department:'Sales',address:{streetAddress:'Main 1',locality:'Oslo'}}]}"));
        MobileConfig.getInstance().setString(MobileConfig.Keys.Ticket, "t-1");
        MobileConfig.getInstance().setString(MobileConfig.Keys.UserName, "me@example.org");
        return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    @Test
    public void sharesTheContactAsAVcfFile() throws Exception {
        MainFragmentActivity activity = start();
        shadowOf(activity).clearNextStartedActivities();

        VcardSharer.getInstance(activity).shareContactById("ann@example.org");
        Intent chooser = null;
        for (long end = System.currentTimeMillis() + 10_000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("no share started", chooser);
        Intent share = chooser.hasExtra(Intent.EXTRA_INTENT) ? chooser.getParcelableExtra(Intent.EXTRA_INTENT) : chooser;
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(file.toString(), file.getPath().endsWith("Ann Smith.vcf"));
        // The shared URI names the file in the app's cache; read it there (Robolectric's content
        // resolver can't close a provider's file descriptor on this JDK).
        String vcard = new String(Files.readAllBytes(new File(new File(activity.getCacheDir(), "files"),
                file.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
        assertTrue(vcard, vcard.contains("FN:Ann Smith") && vcard.contains("+4712"));
        // The company comes before its department, and the address is on the card.
        assertTrue(vcard, vcard.contains("ORG:Acme;Sales") && vcard.contains(";Main 1;Oslo;"));
    }

    /** A contact's vCard that the server doesn't know is synced to failure (state 258), and the contact is stamped. */
    @Test
    public void anUnknownContactsSyncFails() throws Exception {
        MainFragmentActivity activity = start();
        ContentResolver resolver = activity.getContentResolver();
        // A caller from the history that is no contact on the server, as the history sync enters it.
        ContentValues row = new ContentValues();
        row.put("id", "ghost@example.org");
        row.put("vcaver", "1");
        row.put("vcardSync", ContactsProvider.SyncState.UPDATING.name());
        resolver.insert(ContactsProvider.contactsUri, row);

        // Reading its vCard asks the server for it.
        resolver.query(Uri.withAppendedPath(ContactsProvider.vcardUri, "ghost@example.org"), null, null, null, null).close();
        List<Integer> states = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10_000; !states.contains(258) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            states.clear();
            try {
                for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
                    if ("VCARD_SYNC_STATE".equals(intent.getAction())
                            && "ghost@example.org".equals(intent.getStringExtra("contactId"))) {
                        states.add(intent.getIntExtra("state", 0));
                    }
                }
            } catch (ConcurrentModificationException e) {
                states.clear(); // the app's threads broadcast while the list is read: read it again
            }
        }
        assertEquals(List.of(256, 258), states);
        try (Cursor contact = resolver.query(ContactsProvider.rawContactsUri, new String[] {"vcardSync"}, "id = ?",
                new String[] {"ghost@example.org"}, null)) {
            assertTrue(contact.moveToFirst());
            assertTrue(contact.getString(0), contact.getLong(0) > System.currentTimeMillis() - 60_000);
        }
    }
}
