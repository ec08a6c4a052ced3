/*
 * Renders a message's text at high content alpha: the outer class provides ContentAlpha.high
 * through LocalContentAlpha and composes the nested MessageTextContent inside that scope, which
 * draws the text at 12 sp with small padding.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrizo.mobile.android.chat.data.MessageWrapper

internal class ContentAlphaProvider constructor(private val message: MessageWrapper) {
    @Composable
    fun composeContent() {
        // Text inside this block reads LocalContentAlpha, so it draws at ContentAlpha.high even
        // when an ancestor has set a lower alpha.
        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
            MessageTextContent(message).composeContent()
        }
    }
    class MessageTextContent(private val message: MessageWrapper) {
        @Composable
        fun composeContent() {
            // There is no start padding, so the text sits flush with the leading edge, with 1 dp
            // above and below and 4 dp at the end.
            Text(
                text = message.text,
                modifier = Modifier.padding(
                    top = 1.dp, end = 4.dp, bottom = 1.dp
                ),
                fontSize = 12.sp
            )
        }
    }
}
