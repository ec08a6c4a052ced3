/*
 * Exposes diversion settings for a screen: the diversion type labels from a string-array resource
 * and two feature flags from MobileConfig. Each getter reads again on every access, so it follows
 * current config. Both flags default to false when unset.
 */
package com.evrizo.mobile.android.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoApplication

class DiversionViewModel : ViewModel() {

    val diversionTypes: Array<String>
        get() = EvrizoApplication.getInstance().resources.getStringArray(R.array.diversions_type)

    val isActivityDiversionEnabled: Boolean
        get() = MobileConfig.getInstance()
            .getBoolean(MobileConfig.Keys.FeatureActivityDiversion, false)

    val isUserDefinedDiversionEnabled: Boolean
        get() = MobileConfig.getInstance()
            .getBoolean(MobileConfig.Keys.FeatureUserDefinedDiversion, false)

}
