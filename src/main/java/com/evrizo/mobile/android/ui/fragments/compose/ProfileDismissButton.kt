/*
 * Draws an icon button whose click calls the dismiss callback, with the role icon.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

internal class ProfileDismissButton(private val onDismiss: () -> Unit) {
    val content: @Composable () -> Unit = {
        IconButton(onClick = { onDismiss() }) { ProfileUISingletons.roleIcon() }
    }
}
