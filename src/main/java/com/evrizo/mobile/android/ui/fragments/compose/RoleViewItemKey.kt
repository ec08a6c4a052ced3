/*
 * Returns null for every valid index; the lookup on items still makes an out-of-range index throw.
 */
package com.evrizo.mobile.android.ui.fragments.compose

internal class RoleViewItemKey(private val items: List<Any>) : Function1<Int, Any?> {

	// Every role row shares the same (null) content type
	override fun invoke(index: Int): Any? {
		items[index]
		return null
	}

}
