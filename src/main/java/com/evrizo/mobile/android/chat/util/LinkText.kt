/*
 * Builds an AnnotatedString from plain text in which every link that LinkSpannableString.linkify
 * reports gets a colored, decorated range plus a "LINK" string annotation holding its URL, so a
 * click handler can look up the URL at a tapped offset.
 */
package com.evrizo.mobile.android.chat.util

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import kotlin.text.Regex

@Composable
fun annotateLinks(text: String): AnnotatedString {
    val builder = AnnotatedString.Builder()
    val links = LinkSpannableString.linkify(text)
    // The full text is appended before any style, because the link offsets were computed on this
    // same string and must index straight into the builder.
    builder.append(text)
    for (link in links) {
        builder.addStyle(
            SpanStyle(
                color = MaterialTheme.colors.primary.copy(alpha = 0.8f),
                textDecoration = TextDecoration.Underline
            ),
            link.start,
            link.end
        )
        // The annotation spans exactly the styled range, so querying tag "LINK" at any offset
        // inside the link returns link.url.
        builder.addStringAnnotation("LINK", link.url, link.start, link.end)
    }
    return builder.toAnnotatedString()
}

private val linkRegex: Regex by lazy { createLinkRegex() }

private fun createLinkRegex() = Regex(
    """((https?:\/\/(?:(W|w)ww\.|(?!(W|w)ww))[a-zA-Z0-9][a-zA-Z0-9-]+[a-zA-Z0-9]\.[^\s]{2,}|(W|w)ww\.[a-zA-Z0-9][a-zA-Z0-9-]+[a-zA-Z0-9]\.[^\s]{2,}|https?:\/\/(?:(W|w)ww\.|(?!(W|w)ww))[a-zA-Z0-9]+\.[^\s]{2,}|(W|w)ww\.[a-zA-Z0-9]+\.[^\s]{2,})+)|(`[^`]+`)|(@\w+)|(\*[\w]+\*)|(_[\w]+_)|(~[\w]+~)|((\+[0-9]+[\- \.]*)?(1?[ ]*\([0-9]+\)[\- \.]*)?([0-9][0-9\- \.][0-9\- \.]+[0-9]))|([0-9]{2,3})+ | ^[_A-Za-z0-9-\+]+(\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\.[A-Za-z0-9]+)*(\.[A-Za-z]{2,})$+"""
)
