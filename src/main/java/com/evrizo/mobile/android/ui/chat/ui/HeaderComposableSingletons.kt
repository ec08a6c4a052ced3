/*
 * Supplies the chat header's action icons as shared composable lambdas. All three are tinted with
 * the accent colour resource, so they match the header whatever colours their sources carry. They
 * pass an empty string rather than null as the content description.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.evrizo.mobile.android.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person

internal object HeaderComposableSingletons {

    val accentIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Person,
            contentDescription = "",
            tint = colorResource(id = R.color.accent_color)
        )
    }

    /**
     * Both drawable icons use painters and take the same accent tint as the vector icon.
     */
    val infoIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.outline_info_24),
            contentDescription = "",
            tint = colorResource(id = R.color.accent_color)
        )
    }

    val callIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_menu_call),
            contentDescription = "",
            tint = colorResource(id = R.color.accent_color)
        )
    }

}
