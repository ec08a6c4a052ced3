/*
 * Shows a chat message's time in a vertically centred row, with a status icon first unless the
 * status is NONE. The time text is 12sp with 1dp vertical padding and drawn at medium content
 * alpha, so it reads dimmer than the surrounding content.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrizo.mobile.android.chat.data.MessageStatus
import com.evrizo.mobile.android.ui.chat.compose.MessageStatusIcon

@Composable
fun ShowMessageTime(
    modifier: Modifier = Modifier,
    messageTime: String,
    messageStatus: MessageStatus,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // NONE adds no icon and leaves no gap, so the time moves to the row's start.
        if(messageStatus != MessageStatus.NONE) {
            MessageStatusIcon(messageStatus)
        }

        // Only the Text inside this provider takes the medium alpha; the status icon before it
        // keeps the inherited alpha.
        CompositionLocalProvider(
            LocalContentAlpha provides ContentAlpha.medium,
            content = {
                Text(
                    modifier = Modifier.padding(top = 1.dp, bottom = 1.dp),
                    text = messageTime,
                    fontSize = 12.sp,
                )
            }
        )
    }
}
