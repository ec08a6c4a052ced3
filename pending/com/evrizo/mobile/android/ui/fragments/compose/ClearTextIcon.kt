/*
 * Icon content with the description "clear text", drawn only while the stored text is non-empty.
 * Its click handler is onClick, wired through ClickableKt.e on Modifier.a, with a value from the
 * accent_color resource passed as well.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.ClickableKt
import androidx.compose.material.IconKt
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.evrizo.mobile.android.R
import o.b_2
import q.h_2

internal class ClearTextIcon(private val text: String, private val onClick: () -> Unit) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) = drawClearIcon(p1,p2)

    private fun drawClearIcon(g: Composer, i: Int) {
        if ((i and 3) == 2 && g.i()) {
			g.H()
        } else if (text.isNotEmpty()) {
            IconKt.c(h_2.a(b_2.a.a()), "clear text", ClickableKt.e(Modifier.a, false, null, null, onClick, 7, null), h0.b_2.a(R.color.accent_color, g, 0), g, 48, 0)
        }
    }
}
