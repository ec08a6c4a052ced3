/*
 * Whether the user may change presence, diversions, caller ID and shortcuts from the screens.
 * Callers read it as FeatureGate.isBlocked() (Java: FeatureGate.INSTANCE.isBlocked()) and as
 * FeatureGate.guard.isRestricted(); both answer the same thing: blocked while the app has no
 * configuration (no user signed in).
 */
package com.evrizo.mobile.android.ui

import com.evrizo.mobile.android.MobileConfig

object FeatureGate {

    @JvmField
    val guard = this

    @JvmStatic
    fun isBlocked(): Boolean = !MobileConfig.getInstance().isConfigured()

    fun isRestricted(): Boolean = isBlocked()
}
