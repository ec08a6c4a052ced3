package com.belrazo.binder.ui.util;

import android.widget.ImageView;

public class ImageRecycler {
    private ImageRecycler() {
    }

    /** Lets go of the view's picture. */
    public static void recycle(ImageView view) {
        if (view != null) {
            view.setImageDrawable(null);
        }
    }
}
