package com.evrizo.mobile.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J15: sharing a contact by id loads it from the server and offers its .vcf file, with name and number, to a chooser. */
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

    @Test
    public void sharesTheContactAsAVcfFile() throws Exception {
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerAddress, LocalServer.start(
                "{user:{id:'me@example.org',domain:'example.org',ticket:'t-1'},contacts:[{id:'ann@example.org',"
                        + "firstname:'Ann',lastname:'Smith',type:'CONTACT',numbers:[{type:'work',number:'+4712'}]}]}"));
        MobileConfig.getInstance().setString(MobileConfig.Keys.Ticket, "t-1");
        MobileConfig.getInstance().setString(MobileConfig.Keys.UserName, "me@example.org");
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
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
    }
}
