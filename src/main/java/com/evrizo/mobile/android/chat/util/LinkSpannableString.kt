/*
 * Finds web, email and phone links in a string by running Android's Linkify over a spannable that
 * records every span set on it, then turns the recorded URL spans into LinkInfo ranges. linkify
 * creates the spannable, lets Linkify call setSpan on it, and only afterwards calls
 * buildLinkInfos, so the list reflects the spans present once linking is done.
 */
package com.evrizo.mobile.android.chat.util

import android.os.Build
import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify

internal class LinkSpannableString(source: CharSequence) : SpannableString(source) {

    private val spans: MutableList<SpanRange> = mutableListOf()

    private inner class SpanRange(val span: Any?, val start: Int, val end: Int)

    /**
     * Drops the matching record as well, so a span that was removed is never reported.
     */
    override fun removeSpan(what: Any?) {
        super.removeSpan(what)
        spans.removeAll { spanRange -> spanRange.span == what }
    }

    // Every span is recorded so the URL spans added by Linkify can be read back.
    override fun setSpan(what: Any?, start: Int, end: Int, flags: Int) {
        super.setSpan(what, start, end, flags)
        spans.add(SpanRange(what, start, end))
    }

    private fun buildLinkInfos(): List<LinkInfo> =
        spans
            .filter { it.span is URLSpan }
            .map { spanRange ->
                val url = (spanRange.span as URLSpan).url
                return@map LinkInfo(url, spanRange.start, spanRange.end)
            }

    companion object Linkifier {

        fun linkify(text: String): List<LinkInfo> {
            val spannable = LinkSpannableString(text)
            when {
                // From API 29 the overload taking a span factory is used, building a plain URLSpan
                // per link; earlier versions use Linkify's default spans.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->
                    Linkify.addLinks(
                        spannable,
                        Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS
                    ) { link -> createUrlSpan(link) }

                else ->
                    Linkify.addLinks(
                        spannable,
                        Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS
                    )
            }

            return spannable.buildLinkInfos()
        }

        private fun createUrlSpan(link: String): URLSpan {
            return URLSpan(link)
        }
    }
}
