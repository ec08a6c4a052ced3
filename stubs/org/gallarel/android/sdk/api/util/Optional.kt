// Stands in for the missing chat SDK: a value that may be absent, for LiveData that can't hold null.
package org.gallarel.android.sdk.api.util

data class Optional<T : Any>(private val value: T?) {
    fun get(): T = value!!
    fun getOrNull(): T? = value
    fun hasValue(): Boolean = value != null
}
