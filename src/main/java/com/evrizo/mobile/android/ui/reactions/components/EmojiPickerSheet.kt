/*
 * Wraps screen content in a modal bottom sheet whose body is the emoji2 EmojiPickerView. Each
 * picked emoji is passed to onSelectEmoji as a String. The sheet state is a parameter, so callers
 * can pass their own state and use it to open or close the sheet.
 */
package com.evrizo.mobile.android.ui.reactions.components

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.emoji2.emojipicker.EmojiPickerView

@Composable
fun EmojiPickerSheet(
    onSelectEmoji: (String) -> Unit,
    state: ModalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden
    ),
    content: @Composable () -> Unit
) {
    // The view is made once, so its listener reads the latest callback through this state.
    val currentOnSelectEmoji = rememberUpdatedState(onSelectEmoji)
    // With the default state the sheet starts hidden, so the picker stays off screen until the
    // caller shows it.
    ModalBottomSheetLayout(
        sheetContent = {
            AndroidView(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                factory = { context: Context ->

                    EmojiPickerView(context = context).apply {
                        // Picking an emoji does not close the sheet, so hiding it is left to the
                        // caller.
                        setOnEmojiPickedListener { emojiViewItem ->
                            currentOnSelectEmoji.value(emojiViewItem.emoji)
                        }
                    }
                }
            )
        },
        sheetState = state,
        content = { content() }
    )
}
