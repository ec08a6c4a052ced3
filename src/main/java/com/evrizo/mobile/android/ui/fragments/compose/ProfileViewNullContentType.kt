/*
 * A shared function object that ignores its argument and always returns null.
 */
package com.evrizo.mobile.android.ui.fragments.compose

internal object ProfileViewNullContentType: Function1<Any?, Nothing?> {
	override fun invoke(item: Any?): Nothing? = null
}
