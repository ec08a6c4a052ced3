/*
 * Each public method scales the avatar to a square of its size and writes it as PNG into the app's
 * temp folder. It returns the file's absolute path, or null when the avatar is null or writing
 * fails.
 */
package com.belrazo.binder.ui.util;

import android.graphics.Bitmap;

import com.belrazo.binder.ui.app.ApplicationDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes avatar images in the sizes the server keeps (1x 64, 2x 128, 4x 256 pixels). */
public final class BitmapHelper {
    private BitmapHelper() {
    }

    public static String create1xAvatar(Bitmap avatar) {
        return createAvatar(avatar, 64);
    }

    public static String create2xAvatar(Bitmap avatar) {
        return createAvatar(avatar, 128);
    }

    public static String create4xAvatar(Bitmap avatar) {
        return createAvatar(avatar, 256);
    }

    private static String createAvatar(Bitmap avatar, int size) {
        if (avatar == null) {
            return null;
        }
        // The nanosecond clock in the name keeps repeated writes of the same size from reusing one
        // file.
        File file = new File(ApplicationDelegate.getTempFolder(), "avatar_" + size + "_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A non-square image is stretched, not cropped, to size by size pixels.
            Bitmap.createScaledBitmap(avatar, size, size, true).compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
