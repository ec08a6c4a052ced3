/*
 * Icon content with the description "clear text", drawn only while the stored text is non-empty.
 * A click on it calls onClick; it is tinted with accent_color.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.clickable
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.evrizo.mobile.android.R

internal class ClearTextIcon(private val text: String, private val onClick: () -> Unit) {
    val content: @Composable () -> Unit = {
        if (text.isNotEmpty()) {
            Icon(Icons.Filled.Clear, "clear text", Modifier.clickable(onClick = onClick), tint = colorResource(R.color.accent_color))
        }
    }
}
