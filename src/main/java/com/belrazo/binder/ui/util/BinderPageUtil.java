package com.belrazo.binder.ui.util;

import com.belrazo.binder.model.entity.BinderPage;

public class BinderPageUtil {
    private BinderPageUtil() {
    }

    /**
     * Only pages drawn from a still picture turn: whiteboards, images and document pages; not
     * web notes, videos, audio or other media pages, and not animated GIFs.
     */
    public static boolean canRotate(BinderPage page) {
        if (page.getType() == 0) {
            return true;
        }
        switch (page.getType()) {
            case 1:
            case 20:
            case 30:
            case 40:
            case 60:
            case 70:
            case 80:
            case 90:
            case 999:
                return false;
            default:
                return !page.isGif();
        }
    }
}
