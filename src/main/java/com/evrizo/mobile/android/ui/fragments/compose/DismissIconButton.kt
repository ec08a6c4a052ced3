/*
 * Button content that calls the stored dismiss callback, drawn with the dismiss icon.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

internal class DismissIconButton(private val dismiss: () -> Unit) {
    val content: @Composable () -> Unit = {
        IconButton(onClick = { dismiss() }) { ProfileUISingletons.phoneIcon() }
    }
}
