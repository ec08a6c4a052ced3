/*
 * Starts a new subpath at its point.
 */
package com.am.svg;

import android.graphics.Path;

public class SvgPathSegMoveTo extends SvgPathSeg {

    public SvgPathSegMoveTo(float x, float y) {
        super(x, y);
    }

    @Override
    public Type getType() {
        return Type.moveTo;
    }

    /**
     * Starts a subpath without drawing; SvgPathElement.generatePath keeps this point as the start
     * that a later close returns the position to.
     */
    @Override
    void addTo(Path path, float fromX, float fromY) {
        path.moveTo(x, y);
    }

    @Override
    public String generateSvgString() {
        return "M" + x + "," + y;
    }
}
