/*
 * Provides ready-made composable bodies for chat screens: an accent-tinted icon, the name-entry
 * prompts, and labels for a remove menu item and for cancel, OK and leave-group buttons. Each is
 * built once, so callers can pass it as a content slot.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.evrizo.mobile.android.R
import theme.ReactionColors

/**
 * Singleton composable lambdas used by the chat compose screens.
 */
object ChatComposeLambdas {

    val iconLambda: @Composable () -> Unit = {
        Icon(Icons.Filled.ArrowBack, "", tint = colorResource(R.color.accent_color))
    }

    // Only the text and the color come from this call; the other parameters keep their defaults.
    val placeholderTextLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.enter_a_name), color = colorResource(R.color.text_color_secondary))
    }

    // This label takes its color from the default and supplies just the text.
    val removeMenuItemLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.context_menu_remove))
    }

    // The prompt stays on one line.
    val primaryTextLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.enter_a_name), color = colorResource(R.color.text_color_primary), maxLines = 1)
    }

    /**
     * Cancel and OK differ only in their string resource.
     */
    val cancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.button_cancel), color = colorResource(R.color.accent_color))
    }

    val okButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.button_ok), color = colorResource(R.color.accent_color))
    }

    // No other label here sets a modifier, the destructive color, a 16 sp size and a bold style.
    val leaveGroupButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.leave_group),
            Modifier,
            ReactionColors.deleteAction(),
            16.sp,
            style = TextStyle(fontWeight = FontWeight.Bold),
        )
    }
}
