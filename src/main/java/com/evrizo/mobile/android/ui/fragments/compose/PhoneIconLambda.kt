/*
 * The dismiss icon (a cross), tinted with accent_color and given an empty content description.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.evrizo.mobile.android.R

internal object PhoneIconLambda {
    val content: @Composable () -> Unit = {
        Icon(Icons.Filled.Clear, "", tint = colorResource(R.color.accent_color))
    }
}
