/*
 * A cubic Bezier curve to (x, y) with control points (x1, y1) and (x2, y2).
 */
package com.am.svg;

import android.graphics.Path;

public class SvgPathSegCurveToCubic extends SvgPathSeg {

    /**
     * Control points are absolute coordinates, passed to cubicTo as they are.
     */
    final float x1;
    final float y1;
    final float x2;
    final float y2;

    public SvgPathSegCurveToCubic(float x, float y, float x1, float y1, float x2, float y2) {
        super(x, y);
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }

    @Override
    public Type getType() {
        return Type.curveToCubic;
    }

    /**
     * Path.cubicTo starts at the current point, which the previous segment's end left there, so
     * the from coordinates are not needed.
     */
    @Override
    void addTo(Path path, float fromX, float fromY) {
        path.cubicTo(x1, y1, x2, y2, x, y);
    }

    @Override
    public String generateSvgString() {
        // E.g. controls (1,2) and (3,4) with end (5,6) give "C1.0,2.0 3.0,4.0 5.0,6.0".
        return "C" + x1 + "," + y1 + " " + x2 + "," + y2 + " " + x + "," + y;
    }
}
