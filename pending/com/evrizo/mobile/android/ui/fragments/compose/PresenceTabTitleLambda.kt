/*
 * Draws the presence tab title as text, loading the tab_title_presence string and colouring it
 * with actionbar_text_color from resources.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import com.evrizo.mobile.android.R

internal object PresenceTabTitleLambda : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // The text is redrawn unless the low two change bits equal 0x2 while the composer is
        // skipping, in which case the previous output is kept.
        if (((changed and 0x3) != 0x2) || !composer!!.skipping)
            // Only the text and its colour are given, and every other Text argument is null, zero
            // or false.
            Text(
                stringResource(
                    R.string.tab_title_presence,
                    composer,
                    0x0
                ),
                null,
                colorResource(
                    R.color.actionbar_text_color,
                    composer,
                    0x0
                ),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0x0,
                0x0,
                0x1fffa
            )
        else
            composer.skipToGroupEnd()
    }
}
