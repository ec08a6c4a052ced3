/*
 * Jumps the list to its first item at zero offset, without animation.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToTop(scrollState: LazyListState) {
	scrollState.scrollToItem(0, 0)
}
