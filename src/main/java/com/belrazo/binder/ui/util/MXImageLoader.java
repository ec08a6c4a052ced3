/*
 * Loads avatars into image views through one shared Picasso instance, built on first use.
 */
package com.belrazo.binder.ui.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class MXImageLoader {
    private static Picasso picasso;

    private MXImageLoader() {
    }

    /** Loads an avatar from a local path or a URL into the view. */
    public static void loadAvatar2x(ImageView view, String path) {
        // A null or empty path leaves the view as it is.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        synchronized (MXImageLoader.class) {
            if (picasso == null) {
                // Built from the application context, so the shared instance does not hold the
                // view's activity.
                picasso = new Picasso.Builder(view.getContext().getApplicationContext()).build();
            }
        }
        // An absolute path is read as a local file; any other string goes to Picasso as a URI.
        if (path.startsWith("/")) {
            picasso.load(new File(path)).into(view);
        } else {
            picasso.load(path).into(view);
        }
    }
}
