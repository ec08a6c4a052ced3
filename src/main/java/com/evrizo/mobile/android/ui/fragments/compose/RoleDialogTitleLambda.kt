/*
 * Draws the role dialog title as text, loading dialog_set_role_title and colouring it with
 * actionbar_text_color from resources.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import com.evrizo.mobile.android.R

internal object RoleDialogTitleLambda {
    val content: @Composable () -> Unit = {
        Text(stringResource(R.string.dialog_set_role_title), color = colorResource(R.color.actionbar_text_color))
    }
}
