/*
 * Dark theme that overrides three ThemeColorsDark values and inherits the rest.
 */
package com.evrizo.mobile.android.aineo

import androidx.compose.ui.graphics.Color
import theme.ThemeColorsDark

object CustomMaterialColorsDark: ThemeColorsDark() {
    override val primary = Color(0xFF121212).value.toLong()
    /**
     * Secondary and secondaryVariant share one colour value.
     */
    override val secondary =  Color(0xFF85A2CF).value.toLong()
    override val secondaryVariant = Color(0xFF85A2CF).value.toLong()
}
