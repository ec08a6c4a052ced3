/*
 * A straight line from (x1, y1) to (x2, y2).
 */
package com.am.svg;

import android.graphics.Path;

public class SvgLineElement extends SvgElement {

    private float x1;
    private float y1;
    private float x2;
    private float y2;

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }

    @Override
    public Type getType() {
        return Type.svgLine;
    }

    /**
     * Only two end points and no close make the path, so a fill colour covers no area and only the
     * stroke shows.
     */
    @Override
    public void generatePath() {
        // A new Path each call replaces the old line instead of adding to it.
        Path line = new Path();
        line.moveTo(x1, y1);
        line.lineTo(x2, y2);
        setPath(line);
    }
}
