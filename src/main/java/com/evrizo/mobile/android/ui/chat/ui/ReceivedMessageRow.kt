/*
 * Renders a received chat message: ReceivedMessageRowWithSender lays out the avatar column and the
 * optional sender name, then hands the bubble itself to ReceivedMessageRow. Taps and long presses
 * on the bubble become ChatEvent values sent through onMessageAction. The caller passes the result
 * back as selectedMessage, which drives the border, the reaction options menu and tap-to-unselect.
 * The bubble's pointer handler keeps the last touch position in remembered state and passes it to
 * both the message content and the reaction menu. Paddings that depend on reactions are animated
 * over 300 ms, so rows grow and shrink smoothly when reactions appear or go away.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.evrizo.mobile.android.Session
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.data.reactions
import com.evrizo.mobile.android.chat.util.ChatBubbleContainer
import com.evrizo.mobile.android.chat.util.UserAvatar
import com.evrizo.mobile.android.chat.util.drawWithLayer
import com.evrizo.mobile.android.ui.ThemeUtils
import com.evrizo.mobile.android.ui.chat.compose.EditedIndicator
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import com.evrizo.mobile.android.ui.reactions.components.BottomEmojisRow
import com.evrizo.mobile.android.ui.reactions.menu.ReactionOptionsMenu

import modifiers.conditional

import reactions.ReactionOption

import theme.ReceivedBubbleDark
import theme.ReceivedBubbleLight

/**
 * Bubble of a message received from another user, with its reaction options menu,
 * the "edited" marker and the reactions shown below the bubble.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ReceivedMessageRow(
    viewModel: ChatViewViewModel,
    animateRow: Boolean = false,
    message: MessageWrapper,
    selectedMessage: MessageWrapper?,
    onMessageAction: (ChatEvent) -> Unit,
    onReactionOptionSelected: (ReactionOption) -> Unit,
    onAddReactionClick: () -> Unit,
    quotedImage: Int? = null,
    isLastMessage: Boolean = false,
    scrollToReplyItem: ((String) -> Unit)? = {},
    hasBeenEdited: Boolean = false,
    isHighlighted: Boolean = false,
    isEmojiPickerVisible: Boolean = false
) {
    // Leaves room below the bubble for the reactions
    val reactionsPadding by animateDpAsState(
        targetValue = if (message.hasPendingReactions()) {
            // Pending reactions reserve the same 24 dp as shown ones, so the row grows as soon as
            // reactions are pending rather than only once they are displayed.
            24.dp
        } else {
            // A null bottomEmojis or a null reactions list makes the ?. chain yield null, which
            // fails the == true test and gives 0 dp.
            if (message.bottomEmojis()?.reactions()?.isNotEmpty() == true) 24.dp else 0.dp
        },
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
        label = ""
    )
    // Pulsing alpha for the highlight overlay: it goes from 0 to 0.8 over 2000 ms and back,
    // repeating forever. It is read only when animateRow is true, but the transition exists for
    // every row.
    val alpha by rememberInfiniteTransition(label = "").animateFloat(
        initialValue = 0.0f,
        targetValue = 0.8f,
        animationSpec = InfiniteRepeatableSpec(
            animation = tween(durationMillis = 2000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )
    // The outer Box carries the animated bottom padding, and the reactions strip is drawn inside
    // it, so the strip can sit in that reserved space.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = reactionsPadding)
    ) {
        // The 60 dp end padding keeps received bubbles away from the far edge of the row.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 8.dp, top = 6.dp, end = 60.dp, bottom = 6.dp)
        ) {
            // messageRef pins the bubble to the parent's top-start; editedRef puts the edited
            // marker directly below the bubble's start edge.
            val (messageRef, editedRef) = createRefs()
            // Written by the pointer handler on every first down and read by
            // ReceivedMessageContent and ReactionOptionsMenu. Because it is state, a new touch
            // recomposes both with the new position.
            var touchOffset by remember { mutableStateOf(Offset.Zero) }
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .constrainAs(messageRef) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
            ) {
                Row(modifier = Modifier.wrapContentSize()) {
                    // Keyed on message, so the count is recomputed only when a different message
                    // is passed; surrounding whitespace is trimmed before counting.
                    val emojiCount by remember(message) {
                        mutableIntStateOf(ThemeUtils.countEmojiInText(message.text().trim()))
                    }
                    val highlightColor = MaterialTheme.colors.primary
                    // Only the bottom-start corner changes: 2 dp on the last message of a group
                    // and 8 dp otherwise. For example, isLastMessage = true gives corners 8, 8, 8,
                    // 2.
                    val shape = RoundedCornerShape(8.dp, 8.dp, 8.dp, (if (isLastMessage) 2 else 8).dp)
                    // A message made of a single emoji has no bubble colour
                    val bubbleColor =
                        if (emojiCount == 1 && message.messageType() != MessageWrapper.MessageType.REPLY_MESSAGE) {
                            Color.Transparent
                        } else {
                            // A reply whose text is a single emoji still takes this themed colour,
                            // picked by the light or dark flag of the current colours.
                            if (MaterialTheme.colors.isLight) ReceivedBubbleLight else ReceivedBubbleDark
                        }
                    ChatBubbleContainer(
                        Modifier
                            .clip(shape)
                            .background(bubbleColor)
                            .conditional(selectedMessage != null && selectedMessage.id() == message.id()) {
                                // The border is drawn only on the bubble whose id matches the
                                // selected message. It uses the bubble's shape, so it follows the
                                // rounded corners, including the smaller one.
                                border(1.dp, highlightColor, shape)
                            }
                            .conditional(animateRow) {
                                // Painted over the bubble colour with the pulsing alpha; because
                                // alpha is state, this overlay is updated on every animation frame
                                // while animateRow is true.
                                background(highlightColor.copy(alpha = alpha), shape)
                            }
                            .indication(interactionSource, LocalIndication.current)
                            .pointerInput(message) {
                                // Remembers where the bubble was touched to place the reaction menu
                                awaitEachGesture {
                                    // requireUnconsumed = false records the position even if the
                                    // clickable handler has already consumed the down event, so
                                    // taps and long presses both update touchOffset.
                                    val down = awaitFirstDown(requireUnconsumed = false)
                                    touchOffset = down.position
                                }
                            }
                            .combinedClickable(
                                onLongClick = {
                                    onMessageAction(ChatEvent.SelectMessage(message))
                                },
                                onClick = {
                                    if (selectedMessage != null) {
                                        // While any message is selected, a tap on any bubble, this
                                        // one included, clears the selection instead of sending
                                        // MessageClicked.
                                        onMessageAction(ChatEvent.DismissMessage(selectedMessage))
                                    } else {
                                        onMessageAction(ChatEvent.DismissMessage(message))
                                    }
                                }
                            )
                    ) {
                        // The emoji count and touch position computed above are passed down, so
                        // the content uses the same values as the bubble.
                        ReceivedMessageContent(
                            message,
                            quotedImage,
                            scrollToReplyItem,
                            onMessageAction,
                            viewModel,
                            touchOffset,
                            selectedMessage,
                            emojiCount
                        )
                    }
                    // The menu appears only on the selected bubble and is hidden while the emoji
                    // picker is open, so the two are never shown together.
                    if (selectedMessage != null && selectedMessage.id() == message.id() && !isEmojiPickerVisible) {
                        // Receives the user's current reactions and the last touch position, and
                        // is drawn at a fixed 260 × 44 dp.
                        ReactionOptionsMenu(
                            onReactionOptionSelected,
                            onAddReactionClick,
                            message.userReactions(),
                            Modifier
                                .width(260.dp)
                                .height(44.dp),
                            true,
                            touchOffset
                        )
                    }
                }
            }
            Box(
                modifier = Modifier.constrainAs(editedRef) {
                    top.linkTo(messageRef.bottom)
                    start.linkTo(messageRef.start)
                }
            ) {
                // The Box is always composed, so editedRef always has a layout; it stays empty
                // when the message has not been edited.
                if (hasBeenEdited) {
                    EditedIndicator(true)
                }
            }
        }
        // The same non-empty test as the padding above decides whether the strip is drawn, so the
        // reserved space and the strip appear together. Pending reactions reserve the space
        // without drawing a strip.
        val bottomEmojis = message.bottomEmojis()
        if (bottomEmojis != null) {
            val reactions = bottomEmojis.reactions()
            if (reactions != null && reactions.isNotEmpty()) {
                // Shifted 16 dp down into the 24 dp of padding reserved by the outer Box.
                // isHighlighted is passed straight through and is used nowhere else in this row.
                BottomEmojisRow(
                    bottomEmojis!!,
                    Modifier
                        .align(Alignment.BottomStart)
                        .offset(y = 16.dp)
                        .padding(PaddingValues(start = 16.dp)),
                    isHighlighted
                )
            }
        }
    }
}

/**
 * Received message with the sender's avatar (on the last message of a group)
 * and, optionally, the sender's name above the bubble.
 */
@Composable
fun ReceivedMessageRowWithSender(
    viewModel: ChatViewViewModel,
    animateRow: Boolean = false,
    message: MessageWrapper,
    selectedMessage: MessageWrapper?,
    onMessageAction: (ChatEvent) -> Unit,
    onReactionOptionSelected: (ReactionOption) -> Unit,
    onAddReactionClick: () -> Unit,
    quotedImage: Int? = null,
    isLastMessage: Boolean = false,
    senderEmail: String? = "",
    profileRes: Int? = 0,
    showSenderInfo: Boolean = false,
    senderName: String,
    scrollToReplyItem: ((String) -> Unit)? = {},
    hasBeenEdited: Boolean = false,
    isEmojiPickerVisible: Boolean = false
) {
    // Lifts the avatar above the reactions of the last message
    val avatarBottomPadding by animateDpAsState(
        targetValue = if (message.hasPendingReactions()) {
            // Pending reactions always lift the avatar, even on a message that is not the last
            // one.
            28.dp
        } else {
            // Shown reactions lift it only on the last message, the only one that draws an avatar;
            // otherwise 4 dp is used. For example, reactions present with isLastMessage = false
            // gives 4 dp.
            if (message.bottomEmojis()?.reactions()?.isNotEmpty() == true && isLastMessage) 28.dp else 4.dp
        },
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
        label = ""
    )
    Row(
        modifier = Modifier.padding(start = 1.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        Column(
            modifier = Modifier
                .wrapContentSize()
                .padding(bottom = avatarBottomPadding),
            horizontalAlignment = Alignment.Start
        ) {
            if (isLastMessage) {
                Box(
                    modifier = Modifier.offset(4.dp, (-2).dp),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    // Radius of the hole cut into the avatar under the presence icon
                    val cutoutRadius = if (profileRes != null && profileRes != 0) {
                        // A presence icon exists only for a non-null, non-zero resource. In that
                        // case the hole is 5 dp, converted to pixels with the current density.
                        with(LocalDensity.current) { 5.dp.toPx() }
                    } else {
                        // Without presence the radius is 0 px, so the circle drawn below removes
                        // nothing.
                        with(LocalDensity.current) { 0.dp.toPx() }
                    }
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .drawWithLayer {
                                // The avatar is drawn first so that the circle after it is blended
                                // over the avatar's pixels inside the layer.
                                drawContent()
                                // Centre at (20 dp, 20 dp), near the bottom-end corner of the 24
                                // dp avatar.
                                val center = Offset(20.dp.toPx(), 20.dp.toPx())
                                drawCircle(
                                    color = Color.Gray,
                                    radius = cutoutRadius,
                                    center = center,
                                    blendMode = BlendMode.SrcOut
                                )
                            }
                    ) {
                        // Read from the session on every composition of the avatar and passed to
                        // UserAvatar along with the email and name.
                        val bearerTicket: String = Session.getBearerTicket()
                        UserAvatar(senderEmail, senderName, bearerTicket, 24.dp)
                    }
                    // Same presence test as cutoutRadius, so the hole and the icon always appear
                    // together.
                    if (profileRes != null && profileRes != 0) {
                        Box(
                            modifier = Modifier
                                .offset(8.dp, 8.dp)
                                .background(Color.Gray, CircleShape)
                                .size(24.dp)
                                .padding(8.dp),
                            contentAlignment = Alignment.BottomEnd
                        ) {
                            Image(
                                painter = painterResource(profileRes),
                                contentDescription = "presence",
                                modifier = Modifier
                                    .size(10.dp)
                                    .clip(CircleShape)
                            )
                        }
                    }
                }
            }
        }
        // Messages that are not last draw no avatar and get a 24 dp start padding instead, the
        // avatar's width, so every bubble in a group lines up with the last one.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = (if (isLastMessage) 0 else 24).dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Shown only when the caller asks. This does not depend on isLastMessage, so the name
            // and the avatar can appear on different messages of a group.
            if (showSenderInfo) {
                SectionHeader(name = senderName)
            }
            // The bubble's behaviour is left entirely to ReceivedMessageRow. isHighlighted is not
            // passed, so that parameter keeps its default of false.
            ReceivedMessageRow(
                viewModel,
                animateRow,
                message,
                selectedMessage,
                onMessageAction,
                onReactionOptionSelected,
                onAddReactionClick,
                quotedImage,
                isLastMessage,
                scrollToReplyItem,
                hasBeenEdited,
                isEmojiPickerVisible = isEmojiPickerVisible
            )
        }
    }
}
