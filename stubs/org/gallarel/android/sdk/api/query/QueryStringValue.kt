// Stands in for the missing chat SDK: a condition on one text field of a query.
package org.gallarel.android.sdk.api.query

sealed class QueryStringValue {
    object NoCondition : QueryStringValue()
    object IsNotEmpty : QueryStringValue()

    fun matches(value: String?): Boolean = this == NoCondition || !value.isNullOrEmpty()
}
