/*
 * Pairs a link's URL with the character range it covers in the scanned text.
 */
package com.evrizo.mobile.android.chat.util

internal data class LinkInfo(
    val url: String,
    val start: Int,
    val end: Int,
)
