/*
 * Holds the chat list's fixed pieces of UI as composable lambdas stored in an object, so each
 * lambda is created once and callers always receive the same instance. Each one reads its text
 * from string resources at composition time, so it follows the current locale.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.evrizo.mobile.android.R

object ChatListComposables {
    /**
     * Tints the empty-list message with a color read from the current MaterialTheme colors.
     */
    val noChatsTextLambda: @Composable () -> Unit = {
        Text(
            stringResource(R.string.no_chats),
            color = MaterialTheme.colors.onBackground,
        )
    }

    val leaveCollaborationItemLambda: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.collaboration_leave),
        )
    }

    val callItemLambda: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.call),
        )
    }

    val pleaseWaitLambda: @Composable () -> Unit = {
        LoadingMessage(
            stringResource(R.string.please_wait),
            Modifier.fillMaxWidth(),
        )
    }
}
