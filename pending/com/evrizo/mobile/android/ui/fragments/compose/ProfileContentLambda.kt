/*
 * Holds the view model, three callbacks and the outer padding, and draws profileContent with them
 * whenever Compose invokes this object as a two-argument composable body.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel

internal class ProfileContentLambda(
    private val model: ProfileViewViewModel,
    private val onClose: () -> Unit,
    private val onSelect: (String) -> Unit,
    private val onSubmit: (String, String, String, Boolean) -> Unit,
    private val padding: PaddingValues
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // The body is redrawn unless the low two bits of changed equal 0x2 and the composer is
        // skipping; in that case skipToGroupEnd keeps the previous output.
        if ((changed and 0x3 != 0x2 || !composer!!.skipping)) {
            profileContent(
                model,
                onClose,
                onSelect,
                onSubmit,
                Modifier.padding(padding),
                composer,
                0,
                0
            )

        } else
            composer.skipToGroupEnd()
    }
}
