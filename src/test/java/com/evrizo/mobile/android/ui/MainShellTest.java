/*
 * Tests of MainFragmentActivity under Robolectric, each against a local server whose address,
 * ticket, user and call setup are written into the shared MobileConfig singleton before the
 * activity is built. Each test builds the activity with one incoming intent (a tel: link, a shared
 * vCard file or a shared image URI) and idles the main looper so posted work runs. It then checks
 * what the activity did: the activities it started, the dialog fragment it shows, or what the
 * contacts provider holds. configure must run before the activity is built, and stop resets the
 * singleton and the server so the next test starts unconfigured.
 */
package com.evrizo.mobile.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.canhub.cropper.CropImageActivity;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.providers.ContactsProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A tel: deep link into the configured main screen places the call, here as a callback call (no VoIP log-in);
 * a contact card shared to the app opens the add-contact form with the card's name and number; an empty card stores no contact;
 * a shared image opens the cropper once, not again when the screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    @After
    public void stop() {
        // MobileConfig is a process-wide singleton, so the server address, ticket, user name and
        // call setup are cleared here, or the next test would start already configured against a
        // stopped server.
        LocalServer.stop();
        for (MobileConfig.Keys key : new MobileConfig.Keys[] {MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket,
                MobileConfig.Keys.UserName, MobileConfig.Keys.CallSetup}) {
            MobileConfig.getInstance().setString(key, null);
        }
        // Only the image test turns this flag on, but it is reset after every test because the
        // singleton outlives the test.
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.FeatureUpdateUserPhoto, false);
    }

    private static void configure() throws Exception {
        configure("{}");
    }

    private static void configure(String settings) throws Exception {
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, LocalServer.start("{user:{id:'ann@example.org',ticket:'t-1'},settings:" + settings + "}"));
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");
        // With call setup set to "callback", the tel: test expects CallbackCallActivity to be
        // started.
        config.setString(MobileConfig.Keys.CallSetup, "callback");
    }

    @Test
    public void telLinkPlacesACallbackCall() throws Exception {
        configure();
        // %2B is the percent-encoding of +, so the number handed on is expected to be
        // "+4930123456".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:%2B4930123456"),
                RuntimeEnvironment.getApplication(), MainFragmentActivity.class);

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, link).setup().get();

        Intent started = null;
        // getNextStartedActivity removes each intent it returns, so this loop drains every started
        // activity and keeps the last one aimed at CallbackCallActivity; any other activities
        // started along the way are skipped.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && CallbackCallActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        assertEquals("+4930123456", started.getStringExtra("number"));
    }

    @Test
    public void sharedContactCardFillsTheAddContactForm() throws Exception {
        configure();
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Aksel Vinje.vcf");
        // A vCard 3.0 with CRLF line ends holding a structured name (N), a display name (FN) and
        // one mobile number.
        Files.write(card.toPath(), "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Vinje;Aksel;;;\r\nFN:Aksel Vinje\r\nTEL;TYPE=CELL:+4791234567\r\nEND:VCARD\r\n"
                .getBytes(StandardCharsets.UTF_8));
        Intent share = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class).setAction(Intent.ACTION_SEND)
                .setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(card));

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, share).setup().get();
        // The form is shown through posted work, so the looper must idle before the fragment
        // manager is asked for it.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment form = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("addeditprivatecontactfragment");
        View shown = form.getDialog().getWindow().getDecorView();
        for (String value : new String[] {"Aksel Vinje", "+4791234567"}) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText collects views in the dialog's tree whose text contains the value,
            // ignoring case; an empty list fails the assertion and names the missing value.
            shown.findViewsWithText(found, value, View.FIND_VIEWS_WITH_TEXT);
            assertFalse(value, found.isEmpty());
        }
    }

    @Test
    public void emptySharedCardStoresNoContact() throws Exception {
        configure();
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Empty.vcf");
        // A zero-byte file, so the card carries no name and no number.
        Files.write(card.toPath(), new byte[0]);
        Intent share = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class).setAction(Intent.ACTION_SEND)
                .setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(card));
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment form = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("addeditprivatecontactfragment");
        ((AlertDialog) form.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Raw contacts of type "local" are the ones the app stores itself; try-with-resources
        // closes the cursor even if the assertion fails.
        try (Cursor stored = main.getContentResolver().query(ContactsProvider.rawContactsUri, null, "type = ?", new String[] {"local"}, null)) {
            assertEquals(0, stored.getCount());
        }
    }

    @Test
    public void sharedImageOpensTheCropperOnceAcrossARotation() throws Exception {
        // The photo feature is enabled both in the server's settings and in the local config.
        configure("{FeatureUpdateUserPhoto:true}");
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.FeatureUpdateUserPhoto, true);
        // Granting the media read permissions up front means the share is not held back by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        Intent share = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class).setAction(Intent.ACTION_SEND)
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class, share).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one CropImageActivity start is expected after the first creation; cropsStarted
        // drains the queue, so later counts see only new starts.
        assertEquals(1, cropsStarted(main.get()));

        // recreate destroys the activity and builds a new instance from its saved state, as a
        // rotation does; main.get() then returns the new instance, whose started-activity queue
        // must hold no second crop.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cropsStarted(main.get()));
    }

    private static int cropsStarted(MainFragmentActivity main) {
        int crops = 0;
        // Each intent is taken off the queue as it is read, so calling this twice never counts the
        // same start twice.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && CropImageActivity.class.getName().equals(next.getComponent().getClassName())) {
                crops++;
            }
        }
        return crops;
    }
}
