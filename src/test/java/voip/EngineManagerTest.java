package voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.UserConfigManager;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's configuration turns VoIP on, the engine starts and logs in, call states read as text; VoIP off logs out. */
@RunWith(RobolectricTestRunner.class)
public class EngineManagerTest {
    @After
    public void stop() throws Exception {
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
    public void configurationLogsTheEngineInAndOut() throws Exception {
        EvrizoApplication app = (EvrizoApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        MobileConfig config = MobileConfig.getInstance();
        config.putString(MobileConfig.Keys.ServerAddress, LocalServer.start(
                "{user:{id:'ann@example.org',domain:'example.org',ticket:'t-7',features:['mobileVoIP']},settings:{VoipDisabled:false}}"));
        config.putString(MobileConfig.Keys.Ticket, "t-7");
        UserConfigManager.getInstance().requestConfigUpdate();
        await(config::isProvisioned);

        EngineManager manager = app.getEngineManager();
        AtomicInteger completed = new AtomicInteger();
        manager.startEngineWithToken(completed::incrementAndGet);
        await(() -> manager.getEngineInstance().isLoggedIn());
        assertEquals(1, completed.get());

        Call call = manager.getEngineInstance().getCallService().makeCall("bob@example.org");
        assertEquals(app.getString(R.string.calling), manager.getCallStateText(call));
        await(() -> call.getCallState() == Call.CallStates.Connected);
        assertEquals(app.getString(R.string.connected), manager.getCallStateText(call));
        call.hold();
        await(() -> call.getCallState() == Call.CallStates.OnHold);
        assertEquals(app.getString(R.string.on_hold), manager.getCallStateText(call));
        call.hangup();
        await(() -> manager.getEngineInstance().getCallService().getCalls().isEmpty());

        config.putBoolean(MobileConfig.Keys.VoipDisabled, true);
        manager.startEngineWithToken(completed::incrementAndGet);
        await(() -> completed.get() == 2);
        assertFalse(manager.getEngineInstance().isLoggedIn());
    }
}
