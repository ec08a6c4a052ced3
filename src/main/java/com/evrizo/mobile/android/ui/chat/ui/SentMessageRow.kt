/*
 * Draws one outgoing chat message as a right-aligned bubble, with an optional quoted reply above
 * the text, an edited marker to its left, a timestamp inside it and a reaction row that overlaps
 * its bottom edge. The reaction options seen on the previous pass and an animation flag are held
 * in remembered state, and together they drive an animated bottom padding. An endless transition
 * makes the border of a selected message pulse. Taps, long presses and quote taps leave the
 * composable only through the onMessageAction and onQuoteAction callbacks. The only data read from
 * viewModel is the reply sender's display name, collected as a flow.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.util.MessageText
import com.evrizo.mobile.android.chat.util.StackedLayout
import com.evrizo.mobile.android.ui.ThemeUtils
import com.evrizo.mobile.android.ui.chat.compose.EditedIndicator
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import com.evrizo.mobile.android.ui.reactions.components.BottomEmojisRow
import modifiers.conditional
import theme.QuoteColor

/**
 * replyTo is compared to this message by id: when they match, the bubble gets a thin outline and
 * taps are ignored. When replyTo is null, every tap sends DismissMessage(null).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SentMessageRow(
    viewModel: ChatViewViewModel,
    isSelected:Boolean=false,
    message: MessageWrapper,
    replyTo: MessageWrapper?,
    onMessageAction: (ChatEvent) -> Unit,
    senderIndex: Int? = null,
    isLastInGroup: Boolean = false,
    onQuoteAction: ((String?) -> Unit)? = {},
    isEdited: Boolean = false,
    showReactions: Boolean = false,
) {

    // Keeps the reaction options from the last effect run, so the effect below can compare the old
    // size with the new one.
    var bottomEmojisModelOptions by remember { mutableStateOf(message.bottomEmojisModel?.reactionOptions) }
    var isBottomEmojisAnimationVisible by remember { mutableStateOf(false) }

    val bottomEmojisOptions = message.bottomEmojisModel?.reactionOptions

    // Keyed on the reaction options, so it runs on first composition and again whenever they
    // change. On the first run the stored and current options are the same, so the flag below
    // always ends up false.
    LaunchedEffect(bottomEmojisOptions) {
        val currentEmojisOptions = bottomEmojisModelOptions
        val currentSize = currentEmojisOptions?.size
        val newSize = message.bottomEmojisModel?.reactionOptions?.size
        
        // The flag is true only when options appear from null with exactly one entry, or when
        // existing options become null. For example, null to size 1 gives true, null to size 2
        // gives false, size 2 to size 3 gives false, and size 2 to null gives true.
        isBottomEmojisAnimationVisible = (currentSize == null && newSize != null && newSize == 1) || (currentSize != null && newSize == null)
        // Updated after the comparison so the next run compares against these options.
        bottomEmojisModelOptions = message.bottomEmojisModel?.reactionOptions
    }

    // Remembered with the text as key, so the count is recomputed whenever the text changes.
    val emojiCount by remember(message.text) {
        mutableIntStateOf(
            ThemeUtils.countEmojiInText(message.text.trim())
        )
    }

    // Animated bottom space reserved for the bottom emojis
    val emojiRowHeight by animateDpAsState(
        targetValue = if (isBottomEmojisAnimationVisible) 24.dp else if (message.bottomEmojisModel?.reactionOptions?.isNotEmpty() == true) 24.dp else 0.dp,
        animationSpec = tween(
            durationMillis = 300,
            easing = FastOutSlowInEasing
        ),
        label = ""
    )
    
    // Blinking border animation for the selected message
    val infiniteTransition = rememberInfiniteTransition(label = "")

    // Infinite repeating low -> high opacity
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ), label = ""
    )

    // The animated bottom padding (0 or 24 dp, over 300 ms) makes room for the reaction row that
    // is drawn overlapping the bubble at the bottom end.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = emojiRowHeight),
        contentAlignment = Alignment.TopStart
    ) {

        // The 60 dp start padding keeps sent bubbles away from the left edge, and End alignment
        // pushes them to the right.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 60.dp, top = 6.dp, end = 8.dp, bottom = 6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {

            // Placed first, the edited indicator sits to the left of the bubble in this row.
            Row(
                modifier = Modifier
                    .wrapContentSize(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.End
            ) {
                // The false argument is passed as is and its meaning is not defined here.
                if (isEdited) {
                    EditedIndicator(false)
                }

                val borderColor = MaterialTheme.colors.secondary

                // Clip and both borders use the same shape, so the outlines follow the clipped
                // corners.
                val shape = RoundedCornerShape(
                    topStart = 8.dp,
                    topEnd = 8.dp,
                    bottomEnd = if (isLastInGroup) 2.dp else 8.dp, // Sharper bottom-end for the last message in a group
                    bottomStart = 8.dp
                )
                StackedLayout(
                    modifier = Modifier
                        .clip(shape)
                        .background(
                            if(emojiCount == 1 && message.type != MessageWrapper.MessageType.REPLY_MESSAGE) {
                                Color.Unspecified
                            } else if (MaterialTheme.colors.isLight) {
                                MaterialTheme.colors.secondary.copy(alpha = 0.1f)
                            } else {
                                MaterialTheme.colors.secondary.copy(alpha = 0.1f)
                            }
                        )
                        .conditional(replyTo != null && replyTo.id == message.id) {
                            border(
                                width = 1.dp,
                                color = borderColor,
                                shape = shape
                            )
                        }
                        .conditional(isSelected) {
                            border(
                                width = 2.dp,
                                color = borderColor.copy(alpha = alpha),
                                shape = shape
                            )
                        }
                        .combinedClickable(
                            onLongClick = { onMessageAction(ChatEvent.SelectMessage(message)) },
                            onClick = {
                                if (replyTo?.id != message.id) {
                                    onMessageAction(ChatEvent.DismissMessage(replyTo))
                                }
                            }
                        )
                ) {

                    if(message.type == MessageWrapper.MessageType.REPLY_MESSAGE) {

                        // Null when the message has no replyInfo. Otherwise the name starts as
                        // initialName and updates as the flow emits.
                        val replierName = message.replyInfo?.let {
                            viewModel.getDisplayNameFromMatrixIdAsFlow(it.senderId)
                                .collectAsState(initial = it.initialName)
                        }

                        // Writes the resolved name back into replyInfo only when it is non-empty,
                        // so an empty emission does not overwrite the stored senderName.
                        if (replierName?.value?.isNotEmpty() == true)
                            message.replyInfo?.senderName = replierName?.value

                        QuotedMessage(
                            modifier = Modifier.padding(start = 4.dp, end = 4.dp, top = 4.dp)
                                .height(IntrinsicSize.Min)
                                .clip(RoundedCornerShape(8.dp)),
                            text = message.replyInfo?.quotedText,
                            senderName = replierName?.value ?: "",
                            imageRes = senderIndex,
                            backgroundColor = QuoteColor,
                            onItemClick = { onQuoteAction?.invoke(message.replyInfo?.eventId) },
                            onLongPress = { onMessageAction(ChatEvent.SelectMessage(message)) },
                        )
                    }

                    MessageText(
                        modifier = Modifier
                            .padding(start = 2.dp, top = 2.dp, end = 8.dp, bottom = 2.dp)
                            .defaultMinSize(minWidth = 60.dp),
                        text = message.text.trim(),
                        showTranslateButton = (1..3).contains(emojiCount),
                        timeStamp = {
                            ShowMessageTime(
                                modifier = Modifier.wrapContentSize(),
                                messageTime = message.formattedTime,
                                messageStatus = message.status
                            )
                        },
                        onClick = {
                            if (replyTo?.id != message.id) {
                                // Same rule as the bubble tap, so a tap on the text behaves like a
                                // tap on the bubble.
                                onMessageAction(ChatEvent.DismissMessage(replyTo))
                            }
                        },
                    )
                }
            }
        }

        // Display bottom emojis if they exist
        if (message.bottomEmojisModel?.reactionOptions?.isNotEmpty() == true) {
            // Drawn in the outer Box, not inside the bubble. Its 16 dp downward offset lies within
            // the 24 dp padding reserved above.
            BottomEmojisRow(
                bottomEmojisModel = message.bottomEmojisModel!!,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset(y = 16.dp) // Overlaps the bottom edge of the bubble
                    .padding(PaddingValues(end = 16.dp))
            )
        }
    }
}
