/*
 * Turns what an app bar holds as its icon (a drawable, a bitmap or a drawable resource id) into a
 * painter.
 */
package icon

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.core.graphics.drawable.toBitmap

object IconResolver {
    @Composable
    fun resolve(icon: Any?): Painter = when (icon) {
        is Int -> painterResource(icon)
        is Bitmap -> BitmapPainter(icon.asImageBitmap())
        is Drawable -> BitmapPainter(icon.toBitmap(120, 120).asImageBitmap())
        else -> ColorPainter(Color.Transparent)
    }
}
