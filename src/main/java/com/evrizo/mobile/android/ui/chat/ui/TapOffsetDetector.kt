/*
 * Suspends inside pointer input and writes the position of each press into shared state, where the
 * rest of the row can read it later.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

// Remembers where the message was pressed
internal suspend fun PointerInputScope.detectTapOffset(messageTouchOffset: MutableState<Offset>) {
    // Only onPress is handled, so the offset is written as soon as the pointer goes down, before
    // any tap completes.
    detectTapGestures(
        onPress = { offset ->
            messageTouchOffset.setColorStateValue(offset)
        }
    )
}
