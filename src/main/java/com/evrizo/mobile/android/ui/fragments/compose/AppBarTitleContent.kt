/*
 * Title content for an app bar: the stored text in the actionbar_text_color colour.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.evrizo.mobile.android.R

internal class AppBarTitleContent(private val text: String) {
    val content: @Composable () -> Unit = {
        Text(text, color = colorResource(R.color.actionbar_text_color))
    }
}
