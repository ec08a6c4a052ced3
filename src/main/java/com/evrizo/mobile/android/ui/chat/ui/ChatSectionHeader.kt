/*
 * Renders a one-line text label in a Row: the caller's modifier gets start padding and a downward
 * offset, and the label sets its own padding, size, weight and overflow.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun SectionHeader(
    modifier: Modifier = Modifier,
    name: String,
    // Accepted but not used by the layout.
    underlineStatus: ((String) -> Unit)? = null,
) {
    // The offset shifts the row 6 dp down when drawn without changing its measured size, so
    // neighbouring items are laid out as if it had not moved.
    Row(
        modifier = modifier
            .padding(start = 8.dp)
            .offset(y = 6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = name,
            modifier = Modifier.padding(top = 8.dp, end = 20.dp, bottom = 2.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Light,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
