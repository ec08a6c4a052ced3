/*
 * A second function object that behaves the same way, ignoring any argument and always returning
 * null.
 */
package com.evrizo.mobile.android.ui.fragments.compose

internal object ProfileViewNullContentTypeAlt: Function1<Any?, Nothing?> {
	override fun invoke(item: Any?): Nothing? = null
}
