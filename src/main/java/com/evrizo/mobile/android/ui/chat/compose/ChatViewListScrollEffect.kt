/*
 * Moves the chat list to the item at the unread-count index, waits for that jump to show a
 * positive first visible index, then scrolls back by a pixel offset derived from the screen
 * height, so the target lands lower in the viewport.
 */
package com.evrizo.mobile.android.ui.chat.compose

import android.content.res.Configuration
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

internal suspend fun chatViewListScrollEffect(
    scrollState: LazyListState,
    currentDensity: Density,
    unreadMessageCount: State<Int>,
    currentConf: Configuration
) {
    // A null unread-count value throws here because of the non-null assertion.
    scrollState.scrollToItem(getUnreadCountValue(unreadMessageCount)!!)
    // Suspend until the list reports a positive index before adjusting the offset.
    snapshotFlow {
        (scrollState).firstVisibleItemIndex
    }.filter { it > 0 }.first()
    val dpValue = Dp(currentConf.screenHeightDp.toFloat())
    val pxValue = with(currentDensity) { dpValue.toPx() }
    // For example, 800 dp at density 2 gives 1600 px, then 800 - 125 = 675, so scrollBy receives
    // -675.
    val clampedValue = pxValue / 2 - 125
    // Scroll back by half the screen height minus 125 px.
    val offsetValue = -clampedValue
    scrollState.scrollBy(offsetValue)
}
