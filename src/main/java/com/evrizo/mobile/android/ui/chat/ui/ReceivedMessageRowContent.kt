/*
 * Renders the body of a received chat message: for a reply it first draws a quoted block naming
 * the replied-to sender, whose display name is observed from the view model, then the trimmed
 * message text inside a box at least 60 dp wide. Callbacks are wrapped in action objects
 * remembered against their inputs, so they are rebuilt only when those inputs change. The offset
 * and line-count states come from the caller and are only read here or handed on to those actions.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.util.MessageText
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import theme.ReactionColors
import androidx.compose.ui.geometry.Offset

/**
 * Called through invoke inside composition; contentMessage is kept apart from message and is used
 * only by the sender-change fallback action.
 */
internal class ReceivedMessageRowContent(
    private val message: MessageWrapper,
    private val index: Int?,
    private val onLinkClick: (String?) -> Unit,
    private val onChatEvent: (ChatEvent) -> Unit,
    private val viewModel: ChatViewViewModel,
    private val offsetState: MutableState<Offset>,
    private val contentMessage: MessageWrapper,
    private val lineCountState: MutableIntState
) {
    @Composable
    operator fun invoke() {
        renderContent()
    }

    @Composable
    fun renderContent() {
        // Only REPLY_MESSAGE draws the quote; every other type shows just the text box.
        if (message.messageType == MessageWrapper.MessageType.REPLY_MESSAGE) {
            val reply = message.replyInfo
            // don't create a display name state if reply doesn't exist
            val displayNameState = if (reply != null) {
                // The state starts at the reply's fallback display name and follows later
                // emissions of the flow.
                viewModel.getDisplayNameFromMatrixIdAsFlow(reply.senderMatrixId)
                    .collectAsState(message.replyInfo.fallbackDisplayName)
            } else {
                null
            }
            val displayName = displayNameState?.value
            // A non-empty resolved name is written back into the shared reply info on each
            // recomposition; a null or empty name leaves the stored one unchanged.
            if (!displayName.isNullOrEmpty() && message.replyInfo != null) {
                message.replyInfo?.let { replyInfo ->
                    replyInfo.displayName = displayName
                }
            }
            // With no reply info, displayName is null and an empty string is passed.
            QuotedMessage(
                Modifier.padding(start = 4.dp, top = 4.dp, end = 4.dp)
                    .height(IntrinsicSize.Min)
                    .clip(RoundedCornerShape(8.dp)),
                message.replyInfo?.quotedText,
                index,
                displayName ?: "",
                remember(onLinkClick, message) { OnLinkClickAction(onLinkClick, message) },
                remember(onChatEvent, message) { OnTouchOffsetAction(onChatEvent, message, offsetState) },
                ReactionColors.quote()
            )
        }

        Box(
            modifier = Modifier.widthIn(min = 60.dp)
        ) {
            // singleline is true only for line counts 1 to 3, so 0, or 4 and above, gives false.
            MessageText(
                modifier = Modifier.padding(start = 2.dp, top = 2.dp, end = 4.dp, bottom = 2.dp).widthIn(min = 60.dp),
                text = message.text.trim(),
                singleline = lineCountState.intValue.let { lines ->
                    lines >= 1 && lines < 4
                },
                verbatimContent = { ContentAlphaProvider(message) },
                onSenderChange = remember(contentMessage, message, onChatEvent) {
                    OnSenderChangeFallbackAction(contentMessage, message, onChatEvent)
                }
            )
        }
    }

}
