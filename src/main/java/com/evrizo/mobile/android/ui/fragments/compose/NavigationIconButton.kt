/*
 * Navigation button content that calls the stored dismiss callback, drawn with the presence tab icon.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable

internal class NavigationIconButton(private val dismiss: () -> Unit) {
    val content: @Composable () -> Unit = {
        IconButton(onClick = { dismiss() }) { ProfileUISingletons.presenceTabIcon() }
    }
}
