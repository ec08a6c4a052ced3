package com.belrazo.binder.ui.util;

import android.graphics.Bitmap;

import com.belrazo.binder.ui.app.ApplicationDelegate;

import java.io.File;

/**
 * Writes avatar pictures at the sizes the server keeps, as PNG files in the temp folder.
 */
public class BitmapHelper {
    private static final int AVATAR_1X = 60;

    private BitmapHelper() {
    }

    public static String create1xAvatar(Bitmap avatar) {
        return createAvatar(avatar, 1);
    }

    public static String create2xAvatar(Bitmap avatar) {
        return createAvatar(avatar, 2);
    }

    public static String create4xAvatar(Bitmap avatar) {
        return createAvatar(avatar, 4);
    }

    private static String createAvatar(Bitmap avatar, int scale) {
        int size = AVATAR_1X * scale;
        Bitmap scaled = Bitmap.createScaledBitmap(avatar, size, size, true);
        String path = new File(ApplicationDelegate.getTempFolder(), "avatar_" + scale + "x_" + System.currentTimeMillis() + ".png").getPath();
        return AndroidUtils.saveBitmapToPng(scaled, path) ? path : null;
    }
}
