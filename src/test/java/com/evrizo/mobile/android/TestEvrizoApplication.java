package com.evrizo.mobile.android;

import android.view.Choreographer;

import androidx.compose.ui.platform.AndroidUiDispatcher;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import kotlin.coroutines.ContinuationInterceptor;

import org.robolectric.TestLifecycleApplication;

/**
 * The app as the tests start it. Android installs Firebase's init provider before the Application's onCreate, and
 * Robolectric installs no content providers, so this does the provider's one step first. Each Android process also
 * starts with fresh statics, while Robolectric keeps them from one test to the next: the app's singletons that hold
 * the previous test's application and settings are dropped, as a new process would have them.
 */
public class TestEvrizoApplication extends EvrizoApplication implements TestLifecycleApplication {
    private static final String[][] SINGLETONS = {
            {"com.evrizo.mobile.android.MobileConfig", "instance"},
            {"com.evrizo.mobile.android.UserConfigManager", "instance"},
            {"com.evrizo.mobile.android.PersonalPresenceManager", "instance"},
            {"network.VolleyErrors", "instance"},
            {"shortcuts.ShortcutsManager", "instance"},
            {"app.chat.settings.BelrazoHelper", "instance"},
            {"com.evrizo.mobile.android.FileStore", "instance"},
            {"com.evrizo.mobile.android.ChatsManager", "instance"},
            {"com.evrizo.mobile.android.VcardSharer", "instance"},
    };

    @Override
    public void onCreate() {
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field running = Class.forName("com.evrizo.mobile.android.rx.services.token.JwtTokenManager").getDeclaredField("isRunning");
            running.setAccessible(true);
            running.setBoolean(null, false);
            // FileProvider keeps each authority's roots, under the previous test's data folder.
            Field roots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        FirebaseApp.initializeApp(this);
        super.onCreate();
        // NotificationHandler, an object, made its channels when the first test's app used it; a new process makes them again.
        NotificationHandler.INSTANCE.createNotificationChannels();
    }

    /** Compose's UI dispatcher outlives the test's app and waits for the run that it posted to the main looper, which
     *  Robolectric drops when a test ends with it queued; a new process has none to wait for, so it is run here (else a
     *  Compose screen would never show what comes in after its first drawing). */
    @Override
    public void beforeTest(Method method) {
        try {
            Field run = AndroidUiDispatcher.class.getDeclaredField("dispatchCallback");
            run.setAccessible(true);
            ContinuationInterceptor ui = AndroidUiDispatcher.Companion.getMain().get(ContinuationInterceptor.Key);
            ((Choreographer.FrameCallback) run.get(ui)).doFrame(System.nanoTime());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
