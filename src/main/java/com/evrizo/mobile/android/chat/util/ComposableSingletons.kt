/*
 * Holds one shared no-op composable lambda, handed out as default content so callers reuse a
 * single instance.
 */
package com.evrizo.mobile.android.chat.util

import androidx.compose.runtime.Composable

internal object ComposableSingletons {

    private val defaultContent: @Composable () -> Unit = {}

    private val emptyContentB: @Composable () -> Unit = {}

    fun getDefaultContent(): @Composable () -> Unit {
        return defaultContent
    }
}
