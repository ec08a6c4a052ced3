/*
 * Draws the role icon built from p.a_2.a(o.a_2.a), tinted with accent_color and given an empty
 * content description.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.colorResource

import com.evrizo.mobile.android.R

internal object RoleIconLambda : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // Skips to the group end only when the change bits report 0x2 and the composer is
        // skipping; otherwise the icon is drawn again.
        if (changed and 0x3 == 0x2 && composer!!.skipping)
            composer.skipToGroupEnd()
        else
            Icon(
                p.a_2.a(o.a_2.a),
                "",
                null,
                colorResource(R.color.accent_color, composer, 0x0),
                composer,
                0x30,
                0x4
            )
    }
}
