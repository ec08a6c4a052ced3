/*
 * Produces row-scoped button content displaying the given text in the accent colour, looked up
 * from resources whenever it composes.
 */
package com.evrizo.mobile.android.chat.util

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.evrizo.mobile.android.R

internal fun LabelTextButtonContent(text: String): @Composable RowScope.() -> Unit = {
    Text(
        text = text,
        color = colorResource(R.color.accent_color)
    )
}
