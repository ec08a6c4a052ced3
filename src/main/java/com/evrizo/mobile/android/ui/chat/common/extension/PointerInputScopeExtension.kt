/*
 * Turns raw pointer events into a single tap callback, one gesture at a time: after the first down
 * on the given pass, each following event is read until it either fires onTap or ends the gesture.
 * Nothing carries between gestures except the shared callback.
 */
package com.evrizo.mobile.android.ui.chat.common.extension

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.coroutineScope

/**
 * Calls [onTap] with the release position when the first pointer is lifted in time,
 * with no other pointer down and without moving beyond the touch slop.
 */
suspend fun PointerInputScope.detectTapGestureIfMatch(
    pass: PointerEventPass = PointerEventPass.Initial,
    onTap: ((Offset) -> Unit)? = null
) {
    coroutineScope {
        // With no callback the function returns at once, without reading any pointer events.
        if (onTap == null) return@coroutineScope

        awaitEachGesture {
            val firstDown = awaitFirstDown(pass = pass)
            val downTime = System.currentTimeMillis()
            val timeout = viewConfiguration.longPressTimeoutMillis
            val downPosition = firstDown.position
            while (true) {
                val event = awaitPointerEvent(pass)
                val sinceUp = System.currentTimeMillis() - downTime
                // An event with zero or several changes ends the gesture, so a second finger
                // cancels the tap; elapsed time exactly equal to the timeout also ends it.
                if (event.changes.size != 1 || sinceUp >= timeout) return@awaitEachGesture

                val firstChange = event.changes[0]
                val distance = (firstChange.position - downPosition).getDistance()
                if (distance > viewConfiguration.touchSlop) return@awaitEachGesture

                // The first pointer has been released: report the tap.
                if (firstChange.id == firstDown.id && !firstChange.pressed) {
                    firstChange.consume()
                    onTap(firstChange.position)
                }

                // Keep waiting only while the first pointer is still pressed.
                if (event.changes
                        .all { change -> change.id != firstDown.id || !change.pressed }
                ) return@awaitEachGesture
            }
        }
    }
}
