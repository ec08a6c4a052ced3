/*
 * The chat's own icons: the send button's, and the set that the reaction menu's add button
 * comes from.
 */
package icons

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evrizo.mobile.android.R

object AppIcons {
    object AutoSaverIcons
}

/** The send button's content. */
fun getSendIcon(): @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.type_a_message))
}
