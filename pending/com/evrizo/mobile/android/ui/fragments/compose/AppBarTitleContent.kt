/*
 * Title content for an app bar: when drawn, it passes the stored text and a value read from the
 * actionbar_text_color resource to TextKt.b.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import com.evrizo.mobile.android.R

internal class AppBarTitleContent(private val text: String) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) = drawTitle(p1,p2)

    private fun drawTitle(g: Composer, i: Int) {
        // g.i() is consulted only when the low two bits of i equal 2; e.g. i = 0 always takes the
        // drawing branch.
        if ((i and 3) == 2 && g.i()) {
			g.H()
        } else {
            val fontMedium = h0.b_2.a(R.color.actionbar_text_color, g, 0)
            TextKt.b(text, null, fontMedium, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, g, 0, 0, 131066)
        }
    }
}
