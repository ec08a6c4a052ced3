package com.evrizo.mobile.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.robolectric.RuntimeEnvironment;

/** The call tests' account and main screen: the local server started from a seed for ann@example.org (ticket t-1), the engine signed in to it. */
public final class VoipAccount {
    private VoipAccount() {
    }

    /** Starts the server and points the app's settings at it; returns its base URL. */
    public static String configure(String seed) throws java.io.IOException {
        String base = LocalServer.start(seed);
        MobileConfig config = MobileConfig.getInstance();
        config.putString(MobileConfig.Keys.ServerAddress, base);
        config.putString(MobileConfig.Keys.Ticket, "t-1");
        config.putString(MobileConfig.Keys.UserName, "ann@example.org");
        config.putString(MobileConfig.Keys.UserDomain, "example.org");
        return base;
    }

    public static CallService signIn(String seed) throws InterruptedException, java.io.IOException {
        EvrizoApplication app = (EvrizoApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        configure(seed);
        MobileConfig config = MobileConfig.getInstance();
        config.putBoolean(MobileConfig.Keys.FeatureVoip, true);
        config.putBoolean(MobileConfig.Keys.VoipDisabled, false);
        app.getEngineManager().connect(null);
        await(() -> app.getEngineManager().getEngineInstance().isLoggedIn());
        return app.getEngineManager().getEngineInstance().getCallService();
    }

    /** Hangs up what is left, forgets the account and stops the server. */
    public static void signOut() throws InterruptedException {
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

    /** Taps the main screen's side-menu row of that name. */
    public static void openMenuRow(Activity main, int name) {
        ViewGroup menu = main.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView row = menu.getChildAt(i).findViewById(R.id.menu_item_name);
            if (main.getString(name).contentEquals(row.getText())) {
                menu.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for up to 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
