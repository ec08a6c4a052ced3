/*
 * Paints the content, then a circle whose radius is strokeWidth taken directly in pixels, centred
 * 4 dp right and 36 dp down from the top-left of the drawing area.
 */
package com.evrizo.mobile.android.chat.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

internal class DrawRingNarrow(private val strokeWidth: Float) : (ContentDrawScope) -> Unit {
    override fun invoke(drawScope: ContentDrawScope) {
        drawScope.apply {
            drawRing(this)
        }
    }

    // Draws the content, then a circle of the given radius on top of it.
    private fun drawRing(drawScope: ContentDrawScope) {
        with(drawScope) {
            drawContent()
            drawCircle(
                color = Color.Transparent,
                radius = strokeWidth,
                center = Offset(
                    4.dp.toPx(),
                    36.dp.toPx()
                ),
                blendMode = BlendMode.Clear
            )
        }
    }
}
