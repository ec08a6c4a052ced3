/*
 * Draws a fixed icon and captures no state, so one shared object serves every caller.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable

internal object TrailingIconComposable {
    val content: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, "")
    }
}
