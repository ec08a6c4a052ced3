/*
 * A message body as plain text and as HTML.
 */
package textformat

import org.gallarel.android.sdk.api.util.ContentUtils

fun String.toPlainText(): String = ContentUtils.toPlainText(this)

fun String.toHtml(): String = ContentUtils.toHtml(this)
