/*
 * A quadratic Bezier curve to (x, y) with the control point (x1, y1).
 */
package com.am.svg;

import android.graphics.Path;

public class SvgPathSegCurveToQuadratic extends SvgPathSeg {

    final float x1;
    final float y1;

    public SvgPathSegCurveToQuadratic(float x, float y, float x1, float y1) {
        super(x, y);
        this.x1 = x1;
        this.y1 = y1;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    @Override
    public Type getType() {
        return Type.curveToQuadratic;
    }

    /**
     * Path.quadTo starts at the current point left by the previous segment, so the from
     * coordinates are not needed; the control point is absolute.
     */
    @Override
    void addTo(Path path, float fromX, float fromY) {
        path.quadTo(x1, y1, x, y);
    }

    @Override
    public String generateSvgString() {
        // E.g. control (1,2) and end (3,4) give "Q1.0,2.0 3.0,4.0", using Java's float text.
        return "Q" + x1 + "," + y1 + " " + x + "," + y;
    }
}
