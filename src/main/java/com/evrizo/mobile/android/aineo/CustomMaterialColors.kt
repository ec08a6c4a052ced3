/*
 * Light theme colours that override five of ThemeColors' values. Each value is turned from a
 * Compose Color into a Long.
 */
package com.evrizo.mobile.android.aineo

import androidx.compose.ui.graphics.Color
import theme.ThemeColors

object CustomMaterialColors: ThemeColors() {
    /**
     * Color.value is the packed ULong of the colour, and toLong keeps its bits.
     */
    override val primary = Color(0xFF15325F).value.toLong()
    override val onPrimary = Color(0xFFFFFFFF).value.toLong()
    override val secondary =  Color(0xFF15325F).value.toLong()
    override val onSecondary =  Color(0xFFFFFFFF).value.toLong()
    override val secondaryVariant = Color(0xFF15325F).value.toLong()
}
