/*
 * The reaction menu's "more reactions" icon: a plus in a circle.
 */
package vectors

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.ui.graphics.vector.ImageVector
import icons.AppIcons.AutoSaverIcons

val AutoSaverIcons.ReactionPlusItemIcon: ImageVector get() = Icons.Filled.AddCircle
