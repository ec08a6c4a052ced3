/*
 * Renders a chat composer: a bordered, rounded box holding a multi-line text field, with a send
 * button placed over the field's right edge. The typed text lives in a remembered TextFieldValue
 * state. Every edit is reported to the view model as a draft, and the current text is saved as a
 * draft again when the lifecycle pauses. Pressing send hands the untrimmed text to onMessageChange
 * and clears the field, but only when the trimmed text is non-empty.
 */
package com.evrizo.mobile.android.ui.chat.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.ContentAlpha
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.ui.chat.compose.LifecycleEventEffect
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import icons.getSendIcon
import theme.ReactionColors

/**
 * Lower bound for the input box height. The box grows with its text up to the field's four-line
 * limit.
 */
internal val InputRowMinHeight = 42.dp


/**
 * viewModel receives draft updates and saves; onMessageChange receives the text of each message
 * sent.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun ChatInputBar(
    modifier: Modifier = Modifier,
    viewModel: ChatViewViewModel,
    onMessageChange: (String) -> Unit
) {
    val inputState = remember { mutableStateOf(TextFieldValue(viewModel.getCurrentRoomId())) }
    // Whitespace-only input counts as empty. For "  \n", trim gives "", so textEmpty is true, send
    // does nothing and the button is dimmed. The placeholder stays hidden, though, because it
    // checks the untrimmed text.
    val textEmpty = derivedStateOf { inputState.value.text.trim().isEmpty() }
    // Saving on ON_PAUSE captures the latest text when the screen leaves the foreground. This is
    // in addition to the per-keystroke onDraftChanged calls.
    LifecycleEventEffect(
        onEvent = { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                viewModel.saveDraft(inputState.value.text)
            }
        }
    )
    // Picks the light or dark border and background pair from ReactionColors for the surface
    // below.
    val isLight = MaterialTheme.colors.isLight
    Row(
        modifier = modifier
            .padding(horizontal = 8.dp, vertical = 6.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Surface(
            modifier = modifier.border(
                1.dp, if (isLight) ReactionColors.lightBorder() else ReactionColors.darkBorder(),
                shape = RoundedCornerShape(12.dp)
            ),
            shape = RoundedCornerShape(12.dp),
            color = if (isLight) ReactionColors.lightBackground() else ReactionColors.darkBackground()
        ) {
            Row(
                modifier = Modifier.padding(2.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                CompositionLocalProvider(
                    LocalContentAlpha provides ContentAlpha.high,
                ) {
                    // The box takes all remaining width and stacks the text field and the button.
                    // CenterEnd places the 36dp button over the field's right end.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = InputRowMinHeight)
                            .padding(end = 3.dp),
                        contentAlignment = Alignment.CenterEnd,
                    ) {
                        CompositionLocalProvider(
                            LocalTextSelectionColors provides TextSelectionColors(
                                handleColor = MaterialTheme.colors.primary,
                                backgroundColor = MaterialTheme.colors.primary.copy(alpha = ContentAlpha.high),
                            ),
                        ) {
                            // Each edit is written to inputState before the view model is
                            // notified, so the draft passed on always matches the displayed text.
                            // The 40dp end padding keeps typed text from running under the
                            // overlaid send button.
                            BasicTextField(
                                value = inputState.value, onValueChange = {
                                    inputState.value = it
                                    viewModel.onDraftChanged(it.text)
                                }, modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 10.dp)
                                    .padding(vertical = 4.dp)
                                    .padding(end = 40.dp),
                                textStyle = TextStyle(
                                    color = MaterialTheme.colors.onSurface,
                                    fontSize = 18.sp,
                                ),
                                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                                maxLines = 4,
                                cursorBrush = SolidColor(MaterialTheme.colors.primary),
                                decorationBox = { innerTextField ->
                                    if (inputState.value.text.isEmpty()) {
                                        // The hint shows only while the text is exactly empty.
                                        // innerTextField is still drawn after it, so the cursor
                                        // stays visible over the hint.
                                        Text(
                                            text = stringResource(R.string.type_a_message),
                                            fontSize = 18.sp
                                        )
                                    }
                                    innerTextField()
                                })
                        }
                        // Clicks with blank text are ignored here instead of disabling the button.
                        FloatingActionButton(onClick = {
                            if (!textEmpty.value) {
                                onMessageChange(inputState.value.text)
                                // Clearing assigns the state directly, so neither onValueChange
                                // nor onDraftChanged runs. The view model learns of the empty text
                                // only at the next pause or edit.
                                inputState.value = TextFieldValue("")
                            }
                        }, modifier = Modifier.size(36.dp), shape = RoundedCornerShape(8.dp), backgroundColor = if (textEmpty.value) {
                            // Primary color at 5% alpha marks the button as inactive while the
                            // trimmed text is empty.
                            MaterialTheme.colors.primary.copy(alpha = 0.05f)
                        } else {
                            MaterialTheme.colors.primary
                        }, elevation = FloatingActionButtonDefaults.elevation(
                            defaultElevation = 0.dp,
                        ), content = getSendIcon())
                    }
                }
            }
        }
        // Adds a 6dp gap after the box, on top of the row's 8dp horizontal padding.
        Spacer(Modifier.width(6.dp))
    }
}
