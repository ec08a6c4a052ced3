/*
 * Draws a profile divider as a lazy list item.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ProfileDividerItemAltLambda {
    val content: @Composable LazyItemScope.() -> Unit = {
        ProfileDivider()
    }
}
