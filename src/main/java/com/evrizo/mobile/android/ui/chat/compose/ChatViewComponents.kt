/*
 * Small composables of a chat's timeline: the loading line, day and "new messages" headers, the
 * room-created line, the edited mark, a message's send state, the resend/delete actions of a
 * failed message, and an effect that hears the screen's lifecycle events.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.chat.data.MessageStatus
import theme.DestructiveColor

@Composable
fun LoadingMessage(text: String, modifier: Modifier = Modifier) {
    Row(modifier.padding(16.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        Text(text, Modifier.padding(start = 12.dp))
    }
}

/** A centred label between messages: a day, or the start of the new messages (highlighted). */
@Composable
fun DayHeader(text: String, isNewMessages: Boolean = false) {
    Box(Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
        Text(
            text,
            fontSize = 12.sp,
            color = if (isNewMessages) MaterialTheme.colors.primary else MaterialTheme.colors.onBackground.copy(alpha = ContentAlpha.medium)
        )
    }
}

@Composable
fun ChatCreatedHeader(text: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Info, contentDescription = null, Modifier.size(16.dp))
        Text(text, Modifier.padding(start = 6.dp), fontSize = 12.sp)
    }
}

/** The "edited" mark of a message, at the bubble's start for received messages and its end for sent ones. */
@Composable
fun EditedIndicator(isIncoming: Boolean) {
    Text(
        "✎",
        Modifier.padding(start = if (isIncoming) 0.dp else 4.dp, end = if (isIncoming) 4.dp else 0.dp),
        fontSize = 11.sp,
        fontStyle = FontStyle.Italic
    )
}

/** Pending, delivered, read or failed, as a small mark; nothing for NONE. */
@Composable
fun MessageStatusIcon(status: MessageStatus) {
    val modifier = Modifier.size(14.dp).padding(end = 2.dp)
    when (status) {
        MessageStatus.PENDING -> Icon(Icons.Filled.Refresh, contentDescription = status.name, modifier)
        MessageStatus.DELIVERED -> Icon(Icons.Filled.Check, contentDescription = status.name, modifier)
        MessageStatus.READ -> Icon(Icons.Filled.Done, contentDescription = status.name, modifier, tint = MaterialTheme.colors.primary)
        MessageStatus.ERROR -> Icon(Icons.Filled.Info, contentDescription = status.name, modifier, tint = DestructiveColor)
        MessageStatus.NONE -> {}
    }
}

/** Resend and delete, above a message that could not be sent. */
@Composable
fun MessageActions(onForward: () -> Unit, onReply: () -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
        TextButton(onClick = onForward, content = ChatThreadComposables.resendItemLambda)
        TextButton(onClick = onReply, content = ChatThreadComposables.deleteItemLambda)
    }
}

/** Calls onEvent with each lifecycle event of the screen that shows this composable. */
@Composable
fun LifecycleEventEffect(onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit) {
    val owner = LocalLifecycleOwner.current
    val currentOnEvent = rememberUpdatedState(onEvent)
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { source, event -> currentOnEvent.value(source, event) }
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
}
