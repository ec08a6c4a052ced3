/*
 * Places the reaction menu above the point the user touched, centred on it and kept inside the
 * window; where there is no room above, below it.
 */
package popup

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import kotlin.math.roundToInt

class ReactionPopupPositionProvider(private val touchOffset: Offset, private val menuHeightPx: Int) : PopupPositionProvider {
    override fun calculatePosition(anchorBounds: IntRect, windowSize: IntSize, layoutDirection: LayoutDirection, popupContentSize: IntSize): IntOffset {
        val touchX = anchorBounds.left + touchOffset.x.roundToInt()
        val touchY = anchorBounds.top + touchOffset.y.roundToInt()
        val x = (touchX - popupContentSize.width / 2).coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0))
        val above = touchY - menuHeightPx
        val y = if (above >= 0) above else (touchY).coerceAtMost((windowSize.height - popupContentSize.height).coerceAtLeast(0))
        return IntOffset(x, y)
    }
}
