/*
 * The presence tab's navigation icon (back arrow, mirrored for right-to-left), tinted with accent_color and given an
 * empty content description.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.evrizo.mobile.android.R

internal object PresenceTabIconLambda {
    val content: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "", tint = colorResource(R.color.accent_color))
    }
}
