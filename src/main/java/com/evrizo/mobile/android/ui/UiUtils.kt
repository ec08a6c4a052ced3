/*
 * Reads a drawable resource, vector or bitmap, as a bitmap.
 */
package com.evrizo.mobile.android.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap

object UiUtils {
    fun getBitmapFromResource(context: Context, resId: Int): Bitmap? = AppCompatResources.getDrawable(context, resId)?.toBitmap()
}
