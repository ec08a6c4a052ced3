/*
 * Turns a key function that needs both index and item into one that needs only the index, by
 * reading items[index] first.
 */
package com.evrizo.mobile.android.ui.chat.compose

import kotlin.jvm.internal.Lambda

class ItemsIndexedKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
