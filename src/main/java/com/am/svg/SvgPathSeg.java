/*
 * One command of a path. Every segment holds its end point; the subclasses add their control
 * points or arc values, append themselves to an Android Path and write their path-data text.
 */
package com.am.svg;

import android.graphics.Path;

public abstract class SvgPathSeg {

    public enum Type {
        moveTo, lineTo, curveToCubic, curveToQuadratic, arcTo
    }

    final float x;
    final float y;

    SvgPathSeg(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public abstract Type getType();

    /** Appends the command to path; (fromX, fromY) is where the previous segment ended. */
    abstract void addTo(Path path, float fromX, float fromY);

    /** The command as SVG path data, such as "L10.0,20.0". */
    public abstract String generateSvgString();
}
