/*
 * Applies contentType to the item at the given index of items, the same way
 * ProfileViewContentTypeAt does; an out-of-range index throws before contentType runs.
 */
package com.evrizo.mobile.android.ui.fragments.compose

internal class ProfileViewContentTypeAtAlt(
	private val contentType: (Any) -> Any?,
	private val items: List<Any>
) : Function1<Int, Any?> {

	override fun invoke(index: Int): Any? = contentType(items[index])

}
