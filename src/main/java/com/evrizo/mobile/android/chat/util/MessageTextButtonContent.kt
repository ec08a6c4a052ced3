/*
 * Gives row-scoped button content with the given text, tinted by the accent colour that is read
 * from resources during composition.
 */
package com.evrizo.mobile.android.chat.util

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.evrizo.mobile.android.R

internal fun MessageTextButtonContent(text: String): @Composable RowScope.() -> Unit = {
    Text(
        text = text,
        color = colorResource(R.color.accent_color)
    )
}
