package com.evrizo.mobile.android.ui.voip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallService;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.VoipCallsController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.dialpad.CallControlsBinding;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** J19: the in-call controls mute and hold the current call and show it; a second tap unmutes and resumes. */
@RunWith(RobolectricTestRunner.class)
public class InCallFragmentTest {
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
    public void muteAndHoldTheCurrentCall() throws Exception {
        EvrizoApplication app = (EvrizoApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        MobileConfig config = MobileConfig.getInstance();
        config.putString(MobileConfig.Keys.ServerAddress,
                LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-4',features:['mobileVoIP']}}"));
        config.putString(MobileConfig.Keys.Ticket, "t-4");
        config.putString(MobileConfig.Keys.UserName, "ann@example.org");
        config.putString(MobileConfig.Keys.UserDomain, "example.org");
        config.putBoolean(MobileConfig.Keys.FeatureVoip, true);
        config.putBoolean(MobileConfig.Keys.VoipDisabled, false);
        app.getEngineManager().connect(null);
        await(() -> app.getEngineManager().getEngineInstance().isLoggedIn());
        EvrizoCallsManager.getInstance().placeCall("bob@example.org", app, null, null);
        await(() -> VoipCallsController.getInstance().getCurrentCall() != null
                && VoipCallsController.getInstance().getCurrentCall().getCallState() == Call.CallStates.Connected);
        Call call = VoipCallsController.getInstance().getCurrentCall();

        ShadowSettings.setCanDrawOverlays(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InCallFragment fragment = InCallFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "inCall").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        CallControlsBinding controls = DataBindingUtil.getBinding(fragment.getView());

        controls.muteButton.performClick();
        await(() -> controls.muteIcon.isSelected());
        assertTrue(call.isMuted());
        controls.holdButton.performClick();
        await(() -> call.getCallState() == Call.CallStates.OnHold && controls.holdButton.getChildAt(0).isSelected());
        assertTrue(controls.muteButton.isEnabled());

        controls.holdButton.performClick();
        await(() -> call.getCallState() == Call.CallStates.Connected && !controls.holdButton.getChildAt(0).isSelected());
        controls.muteButton.performClick();
        await(() -> !controls.muteIcon.isSelected());
        assertFalse(call.isMuted());
    }
}
