/*
 * Builds row-scoped button content showing the given text in the accent colour, which is resolved
 * from resources each time it composes.
 */
package com.evrizo.mobile.android.chat.util

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.evrizo.mobile.android.R

internal fun HeaderTextButtonContent(text: String): @Composable RowScope.() -> Unit = {
    Text(
        text = text,
        color = colorResource(R.color.accent_color)
    )
}
