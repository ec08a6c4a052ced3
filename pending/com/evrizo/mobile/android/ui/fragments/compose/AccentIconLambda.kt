/*
 * Draws an icon built from k_2.a(b_2.a.a()), tinted with accent_color from resources and given an
 * empty content description.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.colorResource

import com.evrizo.mobile.android.R

import o.b_2

import q.k_2

internal object AccentIconLambda : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // Skips to the group end only when the low change bits equal 0x2 and the composer is
        // skipping; otherwise the icon is drawn again.
        if (changed and 0x3 == 0x2 && composer!!.skipping)
            composer.skipToGroupEnd()
        else
            Icon(
                k_2.a(b_2.a.a()),
                "",
                null,
                colorResource(R.color.accent_color, composer, 0x0),
                composer,
                0x30,
                0x4
            )
    }
}
