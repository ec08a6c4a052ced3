package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallService;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialpad.DialpadBinding;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J18: on the dialer screen, keys add digits, backspace takes the last one off, and the call button dials over VoIP. */
@RunWith(RobolectricTestRunner.class)
public class DialerFragmentTest {
    @After
    public void stop() throws Exception {
        CallService service = ((EvrizoApplication) RuntimeEnvironment.getApplication()).getEngineManager().getEngineInstance().getCallService();
        for (Call call : service.getCalls()) {
            call.hangup();
        }
        await(() -> service.getCalls().isEmpty());
        for (MobileConfig.Keys key : MobileConfig.Keys.values()) {
            MobileConfig.getInstance().putString(key, null);
        }
        LocalServer.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void keysBackspaceAndCallDialTheNumber() throws Exception {
        EvrizoApplication app = (EvrizoApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        MobileConfig config = MobileConfig.getInstance();
        config.putString(MobileConfig.Keys.UserName, "ann@example.org");
        config.putString(MobileConfig.Keys.UserDomain, "example.org");
        config.putString(MobileConfig.Keys.Ticket, "t-3");
        config.putString(MobileConfig.Keys.ServerAddress,
                LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-3',features:['mobileVoIP']}}"));
        config.putBoolean(MobileConfig.Keys.FeatureVoip, true);
        config.putBoolean(MobileConfig.Keys.VoipDisabled, false);
        Engine engine = app.getEngineManager().getEngineInstance();
        app.getEngineManager().connect(null);
        await(engine::isLoggedIn);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DialerFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View root = host.findViewById(android.R.id.content);
        DialpadBinding dialpad = DataBindingUtil.getBinding(((android.view.ViewGroup) root).getChildAt(0));

        for (View key : new View[] {dialpad.key5, dialpad.key5, dialpad.key0, dialpad.key1, dialpad.key2, dialpad.keyStar}) {
            key.performClick();
        }
        assertEquals("55012*", dialpad.dialedNumber.getText().toString());
        dialpad.backspaceButton.performClick();
        assertEquals("55012", dialpad.dialedNumber.getText().toString());

        dialpad.callButton.performClick();
        assertEquals("", dialpad.dialedNumber.getText().toString());
        List<Call> calls = engine.getCallService().getCalls();
        assertEquals(1, calls.size());
        assertEquals("55012", calls.get(0).getRemotePartyId());
        await(() -> calls.get(0).getCallState() == Call.CallStates.Connected);
    }
}
