/*
 * Avatar pictures built from bitmaps: a round avatar with a presence badge, and a group avatar of
 * two overlapping round pictures; and whether an avatar's URI is on the device.
 */
package com.evrizo.mobile.android

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import com.evrizo.mobile.android.ui.RoundedImageView

object AppUtils {
    private const val SIZE = 120

    fun isLocalUri(uri: Uri?): Boolean = CursorUtils.isLocalUri(uri?.toString())

    /** The avatar made round, with the presence icon in a white ring at its bottom right. */
    fun createPresenceAvatar(context: Context, presenceIcon: Bitmap, avatar: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(RoundedImageView.getRoundedBitmap(avatar, SIZE), 0f, 0f, null)
        val badge = SIZE * 0.36f
        val left = SIZE - badge
        canvas.drawOval(RectF(left, left, SIZE.toFloat(), SIZE.toFloat()), Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
        val inset = badge * 0.15f
        canvas.drawBitmap(presenceIcon, null, RectF(left + inset, left + inset, SIZE - inset, SIZE - inset), Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    /** The second picture at the top left, the first over it at the bottom right; a missing one is left out. */
    fun createGroupAvatar(context: Context, first: Bitmap?, second: Bitmap?): Bitmap {
        val result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val part = (SIZE * 0.66f).toInt()
        second?.let { canvas.drawBitmap(RoundedImageView.getRoundedBitmap(it, part), 0f, 0f, null) }
        first?.let { canvas.drawBitmap(RoundedImageView.getRoundedBitmap(it, part), (SIZE - part).toFloat(), (SIZE - part).toFloat(), null) }
        return result
    }
}
