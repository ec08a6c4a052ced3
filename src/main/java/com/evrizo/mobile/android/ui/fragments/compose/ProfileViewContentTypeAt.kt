/*
 * Maps a list index to a value by applying contentType to the item at that index; an index outside
 * items throws before contentType runs.
 */
package com.evrizo.mobile.android.ui.fragments.compose

internal class ProfileViewContentTypeAt(
	private val contentType: (Any) -> Any?,
	private val items: List<Any>
) : Function1<Int, Any?> {

	override fun invoke(index: Int): Any? = contentType(items[index])

}
