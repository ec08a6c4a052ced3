/*
 * A circle by its centre and radius.
 */
package com.am.svg;

import android.graphics.Path;

/**
 * Records the centre x coordinate used as the circle's centre by generatePath below.
 */
public class SvgCircleElement extends SvgElement {

    private float cx;
    private float cy;
    private float r;

    public void setCx(float cx) {
        this.cx = cx;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    public void setR(float r) {
        this.r = r;
    }

    @Override
    public Type getType() {
        return Type.svgCircle;
    }

    /**
     * Replaces the stored path with a new clockwise circle; finishParser calls this once the
     * setters have run, and draw calls it again after copyWithElement has cleared the path.
     */
    @Override
    public void generatePath() {
        Path circle = new Path();
        circle.addCircle(cx, cy, r, Path.Direction.CW);
        setPath(circle);
    }
}
