/*
 * Holds the icon content that ContextualAppBar shows inside its back button, with an empty content
 * description.
 */
package com.evrizo.mobile.android.ui.chat.ui.appBar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable

object ContextualAppBarComposables {
    val iconComposable: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "",
        )
    }
}
