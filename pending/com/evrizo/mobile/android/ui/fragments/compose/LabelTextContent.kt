/*
 * Label content that passes the stored text to TextKt.b with every other argument left at zero,
 * false or null.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer

internal class LabelTextContent(private val text: String) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) = drawLabel(p1, p2)

    private fun drawLabel(g: Composer, i: Int) {
        if ((i and 3) == 2 && g.i()) {
			g.H()
		} else {
            TextKt.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, g, 0, 0, 131070)
        }
    }

}
