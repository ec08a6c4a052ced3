/*
 * Gives every list index a null content type.
 */
package com.evrizo.mobile.android.ui.chat.compose

import com.evrizo.mobile.android.chat.data.MessageWrapper

internal class ChatViewItemContentType(
	private val items: List<MessageWrapper>
) : (Int) -> Any? {
	// Items have no content type; the item is only looked up.
	override fun invoke(index: Int): Any? {
		// An index outside items still throws here, even though the result is discarded.
		items[index]
		return null
	}
}
