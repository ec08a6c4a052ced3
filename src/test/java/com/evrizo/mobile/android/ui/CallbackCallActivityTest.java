/*
 * Drives the callback call flow under Robolectric against a test server set up by
 * VoipAccount.configure. The dialer fragment is typed into, and its call button starts
 * CallbackCallActivity, which asks the server for a callback. The test reads what the server
 * recorded from its /callback endpoint and looks for the app's CALLBACK_SUCCESS broadcast, polling
 * both through VoipAccount.await. A second test recreates the callback screen while a
 * request-queue listener records the URLs queued meanwhile.
 */
package com.evrizo.mobile.android.ui;

import static com.evrizo.mobile.android.VoipAccount.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.android.volley.RequestQueue;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.VoipAccount;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.dialpad.DialpadBinding;
import network.VolleyErrors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** On a callback account, a number dialled on the side menu's dialer is called back through the server, and the app reports success. */
@RunWith(RobolectricTestRunner.class)
public class CallbackCallActivityTest {
    @After
    public void stop() throws Exception {
        VoipAccount.signOut();
    }

    @Test
    public void dialledNumberIsCalledBack() throws Exception {
        String base = VoipAccount.configure("{user:{id:'ann@example.org',ticket:'t-1',number:'+4930111'}}");
        // With CallSetup set to "callback", the call button is expected to start
        // CallbackCallActivity, which the assertion below checks.
        MobileConfig.getInstance().setString(MobileConfig.Keys.CallSetup, "callback");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        VoipAccount.openMenuRow(main, R.string.menu_dialer);
        // After openMenuRow, the dialer is the fragment in R.id.fragment_container, and getBinding
        // reads its data binding from that fragment's root view.
        DialpadBinding dialer = DataBindingUtil.getBinding(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView());
        // Clicking 5, 5, 0 and 1 types "5501", which is the destination the server must record.
        for (android.view.View key : new android.view.View[] {dialer.key5, dialer.key5, dialer.key0, dialer.key1}) {
            key.performClick();
        }
        dialer.callButton.performClick();
        // getNextStartedActivity returns the intent the dialer started without running it. The
        // activity is then built from that same intent, so its extras carry over.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CallbackCallActivity.class.getName(), started.getComponent().getClassName());

        CallbackCallActivity callback = Robolectric.buildActivity(CallbackCallActivity.class, started).setup().get();
        // Both the server's record and the success broadcast arrive asynchronously after setup, so
        // the test waits for exactly one callback and a non-null result.
        await(() -> callbacks(base).size() == 1 && result() != null);
        assertEquals("5501", callbacks(base).get(0).getAsJsonObject().get("destination").getAsString());
        // callbackNumber must be the user's own number from the configure seed, +4930111.
        assertEquals("+4930111", callbacks(base).get(0).getAsJsonObject().get("callbackNumber").getAsString());
        assertTrue(result().getBooleanExtra("state", false));
        assertEquals(callback.getString(R.string.calling_to_message),
                ((TextView) callback.findViewById(R.id.calling_to_message)).getText().toString());
    }

    /** Turning the screen recreates the callback screen; the number is not called back a second time. */
    @Test
    public void recreatedScreenDoesNotDialAgain() throws Exception {
        String base = VoipAccount.configure("{user:{id:'ann@example.org',ticket:'t-1',number:'+4930111'}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallbackCallActivity.class).putExtra("number", "5501");
        ActivityController<CallbackCallActivity> screen = Robolectric.buildActivity(CallbackCallActivity.class, intent).setup();
        // The first callback must be recorded before recreate, so that any callback request queued
        // afterwards counts as a second dial.
        await(() -> callbacks(base).size() == 1);

        List<String> sent = new ArrayList<>();
        RequestQueue queue = VolleyErrors.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request.getUrl());
        };
        // The listener is added just before recreate and removed just after, so it sees only the
        // requests queued during it. Any URL containing /callback fails the test, and the failure
        // message lists every URL seen.
        queue.addRequestEventListener(listener);
        screen.recreate();
        queue.removeRequestEventListener(listener);
        assertTrue(sent.toString(), sent.stream().noneMatch(url -> url.contains("/callback")));
    }

    private static JsonArray callbacks(String base) {
        // Reads the server's record of callback requests over HTTP. An IOException becomes an
        // unchecked AssertionError, which fails the test.
        try (InputStreamReader in = new InputStreamReader(new URL(base + "/callback").openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("callbacks");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The callback's outcome as the app broadcasts it to the callback screen. */
    private static Intent result() {
        Intent result = null;
        // Scans every broadcast sent in the sandbox and keeps the last one whose action is
        // CALLBACK_SUCCESS. Null means none has been sent yet.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("CALLBACK_SUCCESS".equals(sent.getAction())) result = sent;
        }
        return result;
    }
}
