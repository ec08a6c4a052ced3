/*
 * Crops a picture to a circle of the given diameter.
 */
package com.evrizo.mobile.android.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

object RoundedImageView {
    fun getRoundedBitmap(bitmap: Bitmap, diameter: Int): Bitmap {
        // The whole picture is scaled to diameter by diameter rather than cropped, so a 200×100
        // bitmap at diameter 50 is squeezed to 50×50; a bitmap already that size is used as is.
        val scaled = if (bitmap.width == diameter && bitmap.height == diameter) bitmap else Bitmap.createScaledBitmap(bitmap, diameter, diameter, true)
        val result = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        // A circle of radius diameter/2 at the centre touches all four edges, and the corners of
        // the new bitmap stay transparent.
        Canvas(result).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint)
        return result
    }
}
