/*
 * Mutable holder for one text value and its measured numbers (widths, line count, height, parent
 * width, a type code), all starting empty or zero, with toString listing every field for logs.
 */
package com.evrizo.mobile.android.chat.util

internal class ChatRowData {
    var text: String = ""
    var lastLineWidth = 0f
    var lineCount = 0
    var textWidth = 0
    var rowWidth = 0
    var height = 0
    var parentWidth = 0
    var measuredType = 0

    /**
     * Concatenates every field in declaration order, so a new field must be added here by hand to
     * show up in logs.
     */
    override fun toString(): String {
        return "ChatRowData text: " + text + ", " +
                "lastLineWidth: " + lastLineWidth + ", " +
                "lineCount: " + lineCount + ", " +
                "textWidth: " + textWidth + ", " +
                "rowWidth: " + rowWidth + ", " +
                "height: " + height + ", " +
                "parentWidth: " + parentWidth + ", " +
                "measuredType: " + measuredType
    }
}
