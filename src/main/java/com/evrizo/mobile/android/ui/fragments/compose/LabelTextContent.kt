/*
 * Label content that shows the stored text with the default text style.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal class LabelTextContent(private val text: String) {
    val content: @Composable () -> Unit = {
        Text(text)
    }
}
