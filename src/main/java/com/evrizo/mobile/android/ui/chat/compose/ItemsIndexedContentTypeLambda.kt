/*
 * Returns a null content type for every index; items[index] is still read before null is returned.
 */
package com.evrizo.mobile.android.ui.chat.compose

import kotlin.jvm.internal.Lambda

class ItemsIndexedContentTypeLambda(
    private val items: List<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // Items carry no content type
        return null
    }
}
