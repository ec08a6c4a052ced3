/*
 * Static device helpers: platform version checks, call and ringer state read from system services,
 * and decoding or saving of bitmaps.
 */
package com.belrazo.binder.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidUtils {
    private AndroidUtils() {
    }

    public static boolean isAndroidM() {
        // M is API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAndroidS() {
        // S is API level 31.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** True while the phone rings, or a phone call is up. */
    public static boolean isPhoneInUse(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as not in use; ringing and off-hook both differ from
        // idle.
        return manager != null && manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isRingerOn(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only the normal ringer mode counts; vibrate and silent both give false.
        return manager != null && manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public static boolean isVibrateOn(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Anything but silent counts, so normal mode gives true as well as vibrate mode.
        return manager != null && manager.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
    }

    /** Decodes an image given as base64, with or without a "data:...;base64," prefix. */
    public static Bitmap base64Decode(String data) {
        // Only the text after the first comma is decoded, which drops a data URL's header; with no
        // comma, the whole string is decoded.
        int comma = data.indexOf(',');
        byte[] bytes = Base64.decode(comma >= 0 ? data.substring(comma + 1) : data, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not an image it can read.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean saveBitmapToPng(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // For PNG the quality argument is ignored; the result is compress's own success flag,
            // and try-with-resources closes the stream.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
