/*
 * On device boot, and only when auto-start is enabled and a short partial wake lock is obtained,
 * it resets the engine's network status listener and the audio route.
 */
package com.evrizo.mobile.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import app.sync.AudioRouteHelper
import logging.Logger
import java.util.concurrent.TimeUnit

class BootCompleted : BroadcastReceiver() {

    private val tag = "BootCompleted"

    /**
     * Returns whether the lock is held right after acquiring; returns false when newWakeLock
     * yields null.
     */
    private fun acquireWakeLock(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

        Logger.e(tag, "Acquiring WakeLock")
        val wakeLock: PowerManager.WakeLock? = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "acmetel:boot_completedWakeLock"
        )
        if (wakeLock != null) {
            // The timeout form releases the lock by itself after two seconds.
            wakeLock.acquire(TimeUnit.SECONDS.toMillis(2))
            Logger.e(tag, "WakeLock acquired : ${wakeLock.isHeld}")
            return wakeLock.isHeld
        }

        return false
    }

    override fun onReceive(context: Context, intent: Intent) {
        Logger.e(tag, "Received BootCompleted for com.acmetel.mobile.android.brandx")

        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            // Short-circuit: no wake lock is requested when auto-start is disabled, and no reset
            // runs without one.
            if (MobileConfig.getInstance().isAutoStartEnabled() && acquireWakeLock(context)) {
                /// Reset Network listener
                EvrizoApplication.requireInstance().engineManager.removeNetworkStatusListener(null)

                // Runs after the listener reset, within the wake lock's two-second window.
                AudioRouteHelper.resetRoute(context)
            }
        }
    }
}
