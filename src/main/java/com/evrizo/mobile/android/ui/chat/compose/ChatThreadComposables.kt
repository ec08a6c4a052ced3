/*
 * Holds the chat thread's fixed pieces of UI as composable lambdas in an object, each created once
 * and shared by every caller. The RowScope lambdas can only be passed where a row receiver is
 * supplied, and their text comes from string resources at composition.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.R
import theme.DestructiveColor

object ChatThreadComposables {
    val expensivePathTextLambda: @Composable () -> Unit = {
        Text(
            stringResource(R.string.expensive_path_description),
        )
    }

    val scrollToBottomButtonLambda: @Composable RowScope.() -> Unit = {
        Box {
            // The icon lies inside a Box so that align can place it within that box. Its content
            // description is a fixed literal rather than a localized string.
            Icon(
                painterResource(R.drawable.scroll_bottom_arrow),
                "scrollToBottomIcon",
                Modifier.size(18.dp).align(Alignment.BottomCenter),
                Color.Unspecified,
            )
        }
    }

    val resendItemLambda: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.resend),
        )
    }

    /**
     * DestructiveColor sets this label apart from the resend item.
     */
    val deleteItemLambda: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.delete),
            color = DestructiveColor,
        )
    }

    /**
     * Same shape as the list's please-wait lambda, but shows the loading string.
     */
    val loadingLambda: @Composable () -> Unit = {
        LoadingMessage(
            stringResource(R.string.loading),
            Modifier.fillMaxWidth(),
        )
    }
}
