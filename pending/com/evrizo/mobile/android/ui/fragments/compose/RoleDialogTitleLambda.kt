/*
 * Draws the role dialog title as text, loading dialog_set_role_title and colouring it with
 * actionbar_text_color from resources.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import com.evrizo.mobile.android.R

internal object RoleDialogTitleLambda : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // Skipping happens only when the low change bits equal 0x2 and the composer is skipping;
        // otherwise the title is drawn again.
        if (changed and 0x3 == 0x2 && composer!!.skipping)
            composer.skipToGroupEnd()
        else
            Text(
                stringResource(
                    R.string.dialog_set_role_title,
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
    }
}
