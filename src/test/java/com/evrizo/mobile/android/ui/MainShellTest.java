package com.evrizo.mobile.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.evrizo.mobile.android.MobileConfig;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: a tel: deep link into the configured main screen places the call, here as a callback call (no VoIP log-in). */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    @After
    public void stop() {
        LocalServer.stop();
        for (MobileConfig.Keys key : new MobileConfig.Keys[] {MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket,
                MobileConfig.Keys.UserName, MobileConfig.Keys.CallSetup}) {
            MobileConfig.getInstance().setString(key, null);
        }
    }

    @Test
    public void telLinkPlacesACallbackCall() throws Exception {
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, LocalServer.start("{user:{id:'ann@example.org',ticket:'t-1'}}"));
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");
        config.setString(MobileConfig.Keys.CallSetup, "callback");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:%2B4930123456"),
                RuntimeEnvironment.getApplication(), MainFragmentActivity.class);

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, link).setup().get();

        Intent started = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && CallbackCallActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        assertEquals("+4930123456", started.getStringExtra("number"));
    }
}
