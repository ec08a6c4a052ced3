/*
 * The app's Material colours as packed colour values (Color.value as a Long), light and dark; a
 * product flavour overrides the ones it brands (com.evrizo.mobile.android.aineo.CustomMaterialColors).
 */
package theme

import androidx.compose.ui.graphics.Color

open class ThemeColors {
    open val primary = Color(0xFF1565C0).value.toLong()
    open val onPrimary = Color(0xFFFFFFFF).value.toLong()
    open val secondary = Color(0xFF1E88E5).value.toLong()
    open val onSecondary = Color(0xFFFFFFFF).value.toLong()
    open val secondaryVariant = Color(0xFF0D47A1).value.toLong()
}

open class ThemeColorsDark : ThemeColors() {
    override val primary = Color(0xFF90CAF9).value.toLong()
    override val onPrimary = Color(0xFF000000).value.toLong()
    override val secondary = Color(0xFF64B5F6).value.toLong()
    override val onSecondary = Color(0xFF000000).value.toLong()
    override val secondaryVariant = Color(0xFF64B5F6).value.toLong()
}
