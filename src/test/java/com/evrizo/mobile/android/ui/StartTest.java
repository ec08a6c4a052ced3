/*
 * Checks the app's start-up under Robolectric: the Application already holds an engine instance
 * before any activity exists. With MobileConfig unconfigured, building the launcher activity
 * starts one forwarding screen and finishes the launcher.
 */
package com.evrizo.mobile.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application starts its services and the launcher, with no configuration, sends the user on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void unconfiguredLauncherOpensTheNotConfiguredScreen() {
        EvrizoApplication app = (EvrizoApplication) RuntimeEnvironment.getApplication();
        // No activity has been built yet, so the engine instance must come from the Application's
        // own start-up.
        assertNotNull(app.getEngineManager().getEngineInstance());
        assertTrue(!MobileConfig.getInstance().isConfigured());

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // The expected target depends on the useActivation resource: true expects
        // GettingStartedActivity, false expects NotConfiguredActivity.
        assertEquals(app.getResources().getBoolean(com.evrizo.mobile.android.R.bool.useActivation)
                ? GettingStartedActivity.class.getName() : NotConfiguredActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself after forwarding.
        assertTrue(main.isFinishing());
    }
}
