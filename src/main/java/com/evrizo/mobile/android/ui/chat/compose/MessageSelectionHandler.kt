/*
 * Reacts to a selected message id by passing it to setHighlightedItemIdPublic, then running
 * scrollToReplyItemWrapper on the current message list in a coroutine, and setting the highlight
 * to an empty id if that call returns true.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MessageSelectionHandler(
	private val scope: CoroutineScope,
	private val highlightedItemId: MutableState<String>,
	private val viewModel: ChatViewViewModel,
	private val scrollState: LazyListState,
	private val messageList: State<List<MessageWrapper>>
) : (String?) -> Unit {
	override fun invoke(it: String?) {
		val itemId = it
		// A null or empty id stops here, so no highlight is set and no coroutine starts.
		if (itemId.isNullOrEmpty()) return
		setHighlightedItemIdPublic(highlightedItemId, itemId)
		scope.launch {
			// The list is read inside the coroutine, so the value used is the one current when the
			// coroutine runs, not when invoke was called.
			val success = scrollToReplyItemWrapper(
				messageList = getMessageListValue(messageList),
				messageId = itemId,
				viewModel = viewModel,
				scrollState = scrollState
			)
			// If the call returns false, the highlight keeps the selected id.
			if (success) setHighlightedItemIdPublic(highlightedItemId, "")
		}
	}
}
