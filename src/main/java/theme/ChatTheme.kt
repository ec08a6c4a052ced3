/*
 * The chat screens' theme: the app's Material colours, the surface that hosts a screen, and the
 * fixed colours of reactions, bubbles, quotes and destructive actions.
 */
package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.graphics.Color

val DestructiveColor = Color(0xFFD32F2F)
val QuoteColor = Color(0xFF1E88E5)
val ReceivedBubbleLight = Color(0xFFECEFF1)
val ReceivedBubbleDark = Color(0xFF37474F)

private val LightPalette = lightColors(primary = Color(0xFF1565C0), primaryVariant = Color(0xFF0D47A1), secondary = Color(0xFF1E88E5))
private val DarkPalette = darkColors(primary = Color(0xFF90CAF9), primaryVariant = Color(0xFF64B5F6), secondary = Color(0xFF64B5F6))

/** The app's Material theme, light or dark as the system is. */
@Composable
fun TelepoTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = if (isSystemInDarkTheme()) DarkPalette else LightPalette, content = content)
}

/** A full-size surface in the theme's background colour, inside the app's theme. */
@Composable
fun ContentSurface(content: @Composable () -> Unit) {
    TelepoTheme {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background, content = content)
    }
}

object ReactionColors {
    fun backgroundLight() = Color(0xFFF5F5F5)
    fun backgroundDark() = Color(0xFF263238)
    fun lightBackground() = Color(0xFFFFFFFF)
    fun darkBackground() = Color(0xFF1C2428)
    fun borderColor() = Color(0xFF546E7A)
    fun lightBorder() = Color(0xFFCFD8DC)
    fun darkBorder() = Color(0xFF455A64)
    fun lightLabelColor() = Color(0xFF212121)
    fun darkLabelColor() = Color(0xFFECEFF1)
    fun highlightLight() = Color(0xFFBBDEFB)
    fun dividerLight() = Color(0xFFE0E0E0)
    fun dividerDark() = Color(0xFF424242)
    fun deleteAction() = DestructiveColor
    fun quote() = QuoteColor
}
