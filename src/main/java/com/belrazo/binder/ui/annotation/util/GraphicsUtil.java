package com.belrazo.binder.ui.annotation.util;

import android.graphics.PointF;

public class GraphicsUtil {
    private GraphicsUtil() {
    }

    /** The point halfway between the two. */
    public static PointF midPoint(PointF a, PointF b) {
        return new PointF((a.x + b.x) / 2f, (a.y + b.y) / 2f);
    }
}
