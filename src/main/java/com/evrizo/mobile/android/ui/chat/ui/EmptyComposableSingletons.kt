/*
 * Provides two composable lambdas that draw nothing, for slots that need content.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.runtime.Composable

internal object EmptyComposableSingletons {

    val placeholder: @Composable () -> Unit = {}

    val placeholderAlt: @Composable () -> Unit = {}

}
