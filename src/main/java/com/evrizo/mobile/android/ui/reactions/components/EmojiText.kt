/*
 * Shows an emoji through an AppCompatTextView hosted in Compose, black and centered, sized in dp.
 * The factory builds the view once, and the update block reapplies text and size on each
 * recomposition.
 */
package com.evrizo.mobile.android.ui.reactions.components

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun EmojiText(emoji: String, textSize: Float, modifier: Modifier = Modifier) {
    val context = LocalContext.current

    // With density 2 and font scale 1.5, 24 dp gives 48 px, and 48 / 3 gives 16 sp, which renders
    // as 48 px again, so font scale has no effect on the emoji size.
    val textSizePixels = with(LocalDensity.current) {
        textSize.dp.toPx()
    }
    AndroidView(
        modifier = modifier,
        factory = { _: Context ->
            AppCompatTextView(context).apply {
                setTextColor(Color.Black.toArgb())
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                text = emoji
            }
        },
        update = { view ->
            view.text = emoji
            // setTextSize expects sp, so convert the pixel size back
            view.textSize = textSizePixels / context.resources.displayMetrics.scaledDensity
        }
    )
}
