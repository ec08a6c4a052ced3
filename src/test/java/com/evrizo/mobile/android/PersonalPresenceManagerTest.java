package com.evrizo.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: the user's own presence is fetched from the server, and a new activity is sent back with the rest kept. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPresenceManagerTest {
    @After
    public void tearDown() throws Exception {
        LocalServer.stop();
        for (MobileConfig.Keys key : new MobileConfig.Keys[]{MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket, MobileConfig.Keys.UserName}) {
            MobileConfig.getInstance().set(key, null);
        }
        // The manager is a process-wide singleton holding its sync state; the next test starts a fresh one.
        Field instance = PersonalPresenceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void fetchesThePresenceThenSendsANewActivity() throws Exception {
        String base = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',"
                + "presence:{activity:{id:'busy',expiration:'never',available:false},note:'In the lab'}}}");
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, base);
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");
        PersonalPresenceManager manager = PersonalPresenceManager.getInstance();

        manager.requestUpdate(true, false);
        waitUntil(() -> "busy".equals(manager.getActivityId()));

        manager.applyIntentUpdate(new Intent().putExtra("set_act", "away").putExtra("set_timed", "never"));
        waitUntil(() -> "away".equals(manager.getActivityId()));

        JsonObject onServer;
        try (InputStream in = new URL(base + "/ann@example.org/presence").openStream()) {
            onServer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("presence");
        }
        assertEquals("away", onServer.getAsJsonObject("activity").get("id").getAsString());
        assertEquals("In the lab", onServer.get("note").getAsString());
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
