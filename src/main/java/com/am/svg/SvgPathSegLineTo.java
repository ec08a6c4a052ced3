/*
 * A straight line to its point.
 */
package com.am.svg;

import android.graphics.Path;

public class SvgPathSegLineTo extends SvgPathSeg {

    public SvgPathSegLineTo(float x, float y) {
        super(x, y);
    }

    @Override
    public Type getType() {
        return Type.lineTo;
    }

    /**
     * Path.lineTo starts at the current point the previous segment left, so the from coordinates
     * are not needed; the end is absolute.
     */
    @Override
    void addTo(Path path, float fromX, float fromY) {
        path.lineTo(x, y);
    }

    @Override
    public String generateSvgString() {
        return "L" + x + "," + y;
    }
}
