/*
 * Draws the presence tab title as text, loading the tab_title_presence string and colouring it
 * with actionbar_text_color from resources.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.evrizo.mobile.android.R

internal object PresenceTabTitleLambda {
    val content: @Composable () -> Unit = {
        Text(stringResource(R.string.tab_title_presence), color = colorResource(R.color.actionbar_text_color))
    }
}
