/*
 * Lets a fixed-color border be passed wherever a Modifier-to-Modifier function is expected;
 * applying it appends a 1 dp border in the stored shape.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

internal class BorderModifier(private val color: Color, private val shape: Shape) : (Modifier) -> Modifier {
    override fun invoke(conditional: Modifier): Modifier {
        return conditional.border(
            width = 1.dp,
            color = color,
            shape = shape
        )
    }
}
