/*
 * Small composables shared by the chat screens: avatars (a user's, a room's, a group's), the
 * confirm dialogs, a row that swipes open onto an action, a message's text with its links, and
 * the bubble around a message.
 */
package com.evrizo.mobile.android.chat.util

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.AlertDialog
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwipeableState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import coil.compose.AsyncImage
import coil.request.ImageRequest
import androidx.compose.ui.platform.LocalContext
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import kotlin.math.roundToInt

/**
 * A round picture loaded from avatarUrl (a server's with bearerTicket as its authorization), or the name's
 * initials. The received-message row passes the sender's picture address, name and ticket in this order.
 */
@Composable
fun UserAvatar(avatarUrl: String?, name: String, bearerTicket: String, size: Dp) {
    if (avatarUrl.isNullOrEmpty()) {
        InitialsAvatar(name, size)
    } else {
        val request = ImageRequest.Builder(LocalContext.current).data(avatarUrl)
        if (!CursorUtils.isLocalUri(avatarUrl)) {
            request.addHeader("Authorization", bearerTicket)
        }
        AsyncImage(
            model = request.build(),
            contentDescription = name,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(size).clip(CircleShape)
        )
    }
}

/** A room's or a user's avatar, by its display name and picture. */
@Composable
fun RoomAvatar(displayName: String, address: String?, avatarUrl: String?, isUserAvatar: Boolean = false, avatarSize: Dp) {
    UserAvatar(avatarUrl, displayName.ifBlank { address.orEmpty() },
        "Bearer ${MatrixConfigManager.session?.sessionParams?.credentials?.accessToken}", avatarSize)
}

/** The group editor's name for a chat member's RoomAvatar: the name first, then the address and picture. */
@Composable
@JvmName("UserAvatarByName")
fun UserAvatar(name: String, address: String?, avatarUrl: String?, size: Dp) = RoomAvatar(name, address, avatarUrl, avatarSize = size)

/** A group's cover, or the initials of its name when it has none. */
@Composable
fun GroupAvatar(groupDataWrapper: GroupDataWrapper, size: Dp) {
    RoomAvatar(groupDataWrapper.displayName.ifBlank { groupDataWrapper.name }, null, groupDataWrapper.avatarUri?.toString(), avatarSize = size)
}

@Composable
private fun InitialsAvatar(name: String, size: Dp) {
    val px = with(LocalDensity.current) { size.roundToPx() }.coerceAtLeast(1)
    Image(
        bitmap = ChatDisplayHelper.createAvatar(name).toBitmap(px, px).asImageBitmap(),
        contentDescription = name,
        modifier = Modifier.size(size).clip(CircleShape)
    )
}

/** Asks to confirm; confirming closes the dialog and runs onConfirm. */
@Composable
fun ConfirmDialog(title: String, confirmText: String, dismissText: String, showDialog: MutableState<Boolean>, onConfirm: () -> Unit) {
    ConfirmDialogWithDescription(title, null, confirmText, dismissText, showDialog, onConfirm)
}

@Composable
fun ConfirmationDialog(title: String, confirmText: String, dismissText: String, showDialog: MutableState<Boolean>, onConfirm: () -> Unit) {
    ConfirmDialogWithDescription(title, null, confirmText, dismissText, showDialog, onConfirm)
}

@Composable
fun ConfirmDialogWithDescription(
    title: String,
    description: String?,
    confirmText: String,
    dismissText: String,
    showDialog: MutableState<Boolean>,
    onConfirm: () -> Unit
) {
    if (!showDialog.value) return
    AlertDialog(
        onDismissRequest = { showDialog.value = false },
        title = { Text(title) },
        text = description?.let { { Text(it) } },
        confirmButton = {
            TextButton(onClick = {
                showDialog.value = false
                onConfirm()
            }) { Text(confirmText) }
        },
        dismissButton = { TextButton(onClick = { showDialog.value = false }) { Text(dismissText) } }
    )
}

/**
 * A row that slides sideways to show its background; it moves at most swipeableThreshold, and
 * not at all when that is 0.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeBox(
    modifier: Modifier = Modifier,
    swipeDirection: SwipeDirection,
    swipeableThreshold: Dp,
    content: @Composable BoxScope.(SwipeableState<Int>, Float, Boolean) -> Unit,
    background: @Composable BoxScope.(SwipeableState<Int>, Float) -> Unit,
) {
    val state = rememberSwipeableState(0)
    val distance = with(LocalDensity.current) { swipeableThreshold.toPx() }
    val anchors = when {
        distance <= 0f -> mapOf(0f to 0)
        swipeDirection == SwipeDirection.StartToEnd -> mapOf(0f to 0, distance to 1)
        swipeDirection == SwipeDirection.EndToStart -> mapOf(0f to 0, -distance to 1)
        else -> mapOf(-distance to -1, 0f to 0, distance to 1)
    }
    Box(modifier.swipeable(state = state, anchors = anchors, orientation = Orientation.Horizontal, enabled = distance > 0f)) {
        Box(Modifier.matchParentSize().padding(0.dp), contentAlignment = if (swipeDirection == SwipeDirection.StartToEnd) Alignment.CenterStart else Alignment.CenterEnd) {
            background(state, state.offset.value)
        }
        Box(Modifier.offset { IntOffset(state.offset.value.roundToInt(), 0) }) {
            content(state, state.offset.value, state.currentValue != 0)
        }
    }
}

/** The action shown under a swiped row: an icon over a word, on a solid colour, that reacts to a tap. */
@Composable
fun SwipeIcon(icon: ImageVector, text: String, iconTint: Color, background: Color, modifier: Dp, textFontSize: Float, onTap: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxHeight().background(background).clickable(onClick = onTap).padding(horizontal = modifier),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Center
    ) {
        Icon(icon, contentDescription = text, tint = iconTint)
        Text(text, color = iconTint, fontSize = (12 * textFontSize).sp)
    }
}

/**
 * A message's text with its links underlined and opened on a tap; a tap elsewhere runs onClick.
 * The time, when given, follows the text.
 */
@Composable
fun MessageText(
    text: String,
    modifier: Modifier = Modifier,
    singleline: Boolean = false,
    showTranslateButton: Boolean = false,
    verbatimContent: (@Composable () -> Unit)? = null,
    timeStamp: (@Composable () -> Unit)? = null,
    onSenderChange: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    val annotated = annotateLinks(text)
    val uriHandler = LocalUriHandler.current
    Column(modifier) {
        ClickableText(
            text = annotated,
            style = MaterialTheme.typography.body1.copy(color = LocalContentColor.current),
            maxLines = if (singleline) 1 else Int.MAX_VALUE,
            onClick = { offset ->
                val link = annotated.getStringAnnotations("LINK", offset, offset).firstOrNull()
                if (link != null) uriHandler.openUri(link.item) else (onClick ?: onSenderChange)?.invoke()
            }
        )
        timeStamp?.invoke()
    }
}

/** The bubble a message sits in; the modifier gives its shape, colour and borders. */
@Composable
fun ChatBubbleContainer(modifier: Modifier, content: @Composable BoxScope.() -> Unit) {
    Box(modifier, content = content)
}

/** Draws through an offscreen layer, so that what is drawn can clear or blend the pixels below it. */
fun Modifier.drawWithLayer(onDraw: ContentDrawScope.() -> Unit): Modifier =
    graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }.drawWithContent(onDraw)
