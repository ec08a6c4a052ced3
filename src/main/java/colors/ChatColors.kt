/*
 * Divider and dialog background colours of the chat screens, for light and dark themes; the chat
 * body names the dividers in lower case.
 */
package colors

import androidx.compose.ui.graphics.Color

val DividerColorLight = Color(0xFFE0E0E0)
val DividerColorDark = Color(0xFF424242)
@get:JvmName("dividerColorLight")
val dividerColorLight get() = DividerColorLight
@get:JvmName("dividerColorDark")
val dividerColorDark get() = DividerColorDark
val DialogBackgroundLight = Color(0xFFFFFFFF)
val DialogBackgroundDark = Color(0xFF263238)
