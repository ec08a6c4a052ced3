/*
 * Works like the fixed border but is 2 dp wide, and its alpha comes from a State that is read each
 * time it is applied.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.foundation.border
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

internal class AlphaBorderModifier constructor(
    private val color: Color,
    private val shape: Shape,
    private val alpha: State<Float>
) : (Modifier) -> Modifier {

    // Border color fades with the current value of the alpha state
    override fun invoke(conditional: Modifier): Modifier {
        // Only the alpha channel of the stored color is replaced, so its RGB stays fixed; the
        // State is read anew on every call, not captured at construction.
        return conditional.border(
            width = 2.dp, color = color.copy(alpha = getFloatStateValue(alpha)), shape = shape
        )
    }
}
