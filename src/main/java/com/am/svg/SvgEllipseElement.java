/*
 * An ellipse by its centre and its two radii.
 */
package com.am.svg;

import android.graphics.Path;
import android.graphics.RectF;

public class SvgEllipseElement extends SvgElement {

    private float cx;
    private float cy;
    private float rx;
    private float ry;

    public void setCx(float cx) {
        this.cx = cx;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    public void setRx(float rx) {
        this.rx = rx;
    }

    public void setRy(float ry) {
        this.ry = ry;
    }

    @Override
    public Type getType() {
        return Type.svgEllipse;
    }

    /**
     * Called by finishParser, and by draw whenever no path is held.
     */
    @Override
    public void generatePath() {
        Path ellipse = new Path();
        // The oval's box reaches each radius out from the centre: cx 50, cy 20, rx 30, ry 10 gives
        // left 20, top 10, right 80, bottom 30.
        ellipse.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
        setPath(ellipse);
    }
}
