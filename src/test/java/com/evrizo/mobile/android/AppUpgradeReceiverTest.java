/*
 * Sends the package-replaced broadcast to the app itself and checks what the upgrade handling
 * leaves behind: the stored app version, the onboarding flag set to shown, and the old sound
 * channel deleted. The test first creates that channel and clears the onboarding preferences, so
 * each effect can only come from the broadcast. The @After step clears the stored version so that
 * later tests in the same run do not see it.
 */
package com.evrizo.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evrizo.mobile.android.ui.AppOnBoardingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The package-replaced broadcast reaches the upgrade receiver, which records the version, skips onboarding and drops the old channel. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeReceiverTest {
    @After
    public void clear() {
        MobileConfig.getInstance().set(MobileConfig.Keys.AppVersion, null);
    }

    @Test
    public void packageReplacedBroadcastUpgradesTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("evrizo_app_notifications_with_sound_channel", "Old",
                NotificationManager.IMPORTANCE_DEFAULT));
        SharedPreferences onboarding = app.getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE);
        onboarding.edit().clear().commit();

        // setPackage limits delivery to this app's own receivers; idling the main looper then runs
        // them before the assertions.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("6.19.2.10128", MobileConfig.getInstance().getString(MobileConfig.Keys.AppVersion, ""));
        assertTrue(onboarding.getBoolean(AppOnBoardingActivity.ONBOARDING_SHOWN_KEY, false));
        assertNull(manager.getNotificationChannel("evrizo_app_notifications_with_sound_channel"));
    }
}
