/*
 * Runs once the app package has been replaced. It resets the contact sync state, removes outdated
 * notification channels, writes the current version into MobileConfig and marks onboarding as
 * already shown for upgraded installs.
 */
package com.evrizo.mobile.android

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evrizo.mobile.android.contacts.ContactsSyncUtil
import com.evrizo.mobile.android.ui.AppOnBoardingActivity

class AppUpgradeReceiver : BroadcastReceiver() {

    /**
     * Deletes the sound channel unconditionally, but deletes the VoIP calls channel only when it
     * exists and is set to vibrate.
     */
    private fun refreshNotificationChannels() {
        val notificationManager =
            EvrizoApplication.requireInstance().getSystemService(NotificationManager::class.java)

        NotificationHandler.deleteNotificationChannel("evrizo_app_notifications_with_sound_channel")
        val channel =
            notificationManager.getNotificationChannel("evrizo_app_voip_calls_notifications")
        if (channel != null && channel.shouldVibrate()) {
            NotificationHandler.deleteNotificationChannel("evrizo_app_voip_calls_notifications")
        }

    }

    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast action is ignored.
        if (Intent.ACTION_MY_PACKAGE_REPLACED == intent.action) {
            ContactsSyncUtil.resetSyncState()
            refreshNotificationChannels()

            // Upgrade in config
            val latestVersion = "6.19.2.10128"
            // set writes the config; save waits until it is stored.
            MobileConfig.getInstance().set(MobileConfig.Keys.AppVersion, latestVersion)
            MobileConfig.getInstance().save()

            // onboarding config is kept in separate sharedprefs lets set it if not present
            val onBoardingPrefs = EvrizoApplication.requireInstance().getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE)
            // Writes true only when the key is absent, so a value already stored is never
            // overwritten, and upgraded users who lack the key skip onboarding.
            if (!onBoardingPrefs.contains(AppOnBoardingActivity.ONBOARDING_SHOWN_KEY)) {
                onBoardingPrefs.edit().putBoolean(AppOnBoardingActivity.ONBOARDING_SHOWN_KEY, true).apply()
            }
        }
    }
}
