/*
 * The app's Compose theme: Material colours from the app's colour resources, dark or light as the
 * system (and the dark-mode setting, through the activity's night mode) asks.
 */
package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.evrizo.mobile.android.R

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val primary = colorResource(R.color.actionbar_color)
    val accent = colorResource(R.color.accent_color)
    MaterialTheme(
        colors = if (isSystemInDarkTheme()) darkColors(primary = primary, secondary = accent)
        else lightColors(primary = primary, secondary = accent),
        content = content
    )
}
