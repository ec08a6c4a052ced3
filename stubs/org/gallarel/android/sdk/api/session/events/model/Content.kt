// Stands in for the missing chat SDK: an event's JSON content and its reading into model classes.
package org.gallarel.android.sdk.api.session.events.model

import org.gallarel.android.sdk.internal.di.MoshiProvider

typealias Content = Map<String, @JvmSuppressWildcards Any>

/** Reads JSON content into a model class; null when it is absent or doesn't fit. */
inline fun <reified T> Content?.toModel(): T? =
    this?.let { runCatching { MoshiProvider.providesMoshi().adapter(T::class.java).fromJsonValue(it) }.getOrNull() }

/** The `m.relates_to` object of the content (reply, edit, reaction), if any. */
@Suppress("UNCHECKED_CAST")
internal val Event.relatesTo: Content? get() = content?.get("m.relates_to") as? Content
