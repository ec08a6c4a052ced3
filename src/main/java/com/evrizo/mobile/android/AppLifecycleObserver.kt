/*
 * Forwards lifecycle events from whatever owner this observer is attached to into an
 * ApplicationLifecycleListener. Start, resume, pause and stop are passed on as the matching
 * application callbacks, while create and destroy are only logged. Every event is logged with the
 * observer's hash code in hex, so log lines from different instances can be told apart.
 */
package com.evrizo.mobile.android

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import logging.Logger

internal class AppLifecycleObserver(private val appLifecycleListener: ApplicationLifecycleListener)
    : DefaultLifecycleObserver {

    private val tag = "DefaultLifecycleHandler"

    /**
     * Only logged; the listener has no create callback.
     */
    override fun onCreate(owner: LifecycleOwner) {
        Logger.d(tag, "@${Integer.toHexString( hashCode())}: Lifecycle onCreate()")
    }
    override fun onDestroy(owner: LifecycleOwner) {
        Logger.d(tag, "@${Integer.toHexString( hashCode())}: Lifecycle onDestroy()")
    }
    /**
     * Logged first, then forwarded, so the log line comes before any work the listener does.
     */
    override fun onPause(owner: LifecycleOwner) {
        Logger.d(tag, "@${Integer.toHexString( hashCode())}: Lifecycle onPause()")
        appLifecycleListener.onApplicationPaused()
    }
    override fun onResume(owner: LifecycleOwner) {
        Logger.d(tag, "@${Integer.toHexString( hashCode())}: Lifecycle onResume()")
        appLifecycleListener.onApplicationResumed()
    }
    override fun onStart(owner: LifecycleOwner) {
        Logger.d(tag, "@${Integer.toHexString( hashCode())}: Lifecycle onStart()")
        appLifecycleListener.onApplicationStarted()
    }
    override fun onStop(owner: LifecycleOwner) {
        Logger.d(tag, "@${Integer.toHexString( hashCode())}: Lifecycle onStop()")
        appLifecycleListener.onApplicationStopped()
    }
}
