/*
 * Draws an icon button whose click calls the dismiss callback. One click lambda is kept in the
 * composer's remembered slot so that later recompositions reuse it.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composer

internal class ProfileDismissButton(private val onDismiss: () -> Unit) :
    Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        if (changed and 0x3 != 0x2 || !composer!!.skipping) {
            // remembers the click handler until the dismiss callback changes
            composer!!.startReplaceableGroup(-2052743300)
            val callbackChanged = composer.changed(onDismiss)
            val callback = onDismiss
            var onClick = composer.rememberedValue()
            // A new lambda is stored only on first composition, when the slot still holds
            // Composer.Empty, or when onDismiss differs from the previous pass. Otherwise the
            // stored lambda is reused and no new object is created.
            if (callbackChanged || onClick == Composer.Empty) {
                onClick = { dismiss(callback) }
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceableGroup()
            IconButton(
                onClick as () -> Unit, null, false, null, ProfileUISingletons.roleIcon, composer, 0x6000, 0xe
            )
        } else
            composer.skipToGroupEnd()
    }

    private fun dismiss(onDismiss: () -> Unit) {
        onDismiss()
    }
}
