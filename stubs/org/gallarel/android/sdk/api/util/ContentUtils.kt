// Stands in for the missing chat SDK: text helpers for message bodies and their reply fallbacks.
package org.gallarel.android.sdk.api.util

import android.text.Html
import android.text.TextUtils

object ContentUtils {
    /** Drops the quoted `<mx-reply>` block that a reply's formatted body starts with. */
    fun extractUsefulTextFromHtmlReply(repliedBody: String): String =
        if (repliedBody.contains("</mx-reply>")) repliedBody.substringAfterLast("</mx-reply>").trim() else repliedBody

    /** Drops the "> " quote lines that a reply's plain body starts with. */
    fun extractUsefulTextFromReply(repliedBody: String): String =
        repliedBody.lines().dropWhile { it.startsWith(">") }.dropWhile { it.isBlank() }.joinToString("\n")

    fun toPlainText(text: String): String = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim()

    fun toHtml(text: String): String = TextUtils.htmlEncode(text).replace("\n", "<br>")
}
