/*
 * Turns an index into a list key by passing the index and the item at that index to key.
 */
package com.evrizo.mobile.android.ui.chat.compose

import com.evrizo.mobile.android.chat.data.MessageWrapper

internal class ChatViewItemKey(
	private val key: (Int, Any?) -> Any,
	private val items: List<MessageWrapper>
) : (Int) -> Any {
	override fun invoke(index: Int): Any = key(index, items[index])
}
