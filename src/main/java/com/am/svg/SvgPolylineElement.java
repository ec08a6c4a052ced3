/*
 * Uses the same point-list model as the polygon element but leaves the shape open. The path moves
 * to the first point and draws a line to each later one, with no closing edge. draw builds the
 * path only when none exists yet, then fills and strokes it with whichever paints are non-null.
 * translate shifts the points in place and rebuilds the path, and copyWithElement deep-copies
 * them.
 */
package com.am.svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;

import java.util.ArrayList;
import java.util.List;

public class SvgPolylineElement extends SvgElement {
    //points集合里面的点，在通过SvgElement把画笔等属性都设置好之后，才会把这些点画出来。
    private ArrayList<PointF> points = new ArrayList<PointF>();

    public void addPoint(float x, float y) {
        PointF point = new PointF(x, y);
        points.add(point);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void copyWithElement(SvgElement element) {
        super.copyWithElement(element);

        SvgPolylineElement polylineElement = (SvgPolylineElement) element;
        // The list is presized to the source count and every point is copied, so the copy's
        // geometry is independent of the source.
        points = new ArrayList<>(polylineElement.getPoints().size());
        for (PointF point : polylineElement.getPoints()) {
            points.add(new PointF(point.x, point.y));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!canDraw()) {
            return;
        }

        //先填充后描边
        if (path == null) {
            generatePath();
        }
        Paint fillPaint = getFillPaint();
        if (fillPaint != null) {
            // Fill goes before stroke so the stroke stays on top; Android fills an open path as if
            // its ends were joined.
            canvas.drawPath(path, fillPaint);
        }
        Paint strokePaint = getStrokePaint();
        if (strokePaint != null) {
            canvas.drawPath(path, strokePaint);
        }
    }

    @Override
    public void generatePath() {
        if (path == null) {
            path = new Path();
        } else {
            path.rewind();
        }

        boolean moveTo = true;
        // The first point starts the contour and each later one adds a straight segment; an empty
        // list leaves an empty path.
        for (PointF point : getPoints()) {
            if (moveTo) {
                path.moveTo(point.x, point.y);
                moveTo = false;
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        setPath(path);
    }

    public List<PointF> getPoints() {
        return points;
    }

    @Override
    public Type getType() {
        return Type.svgPolyline;
    }

    @Override
    public ShapeDrawStyle getShapeDrawStyle() {
        return ShapeDrawStyle.None;
    }

    @Override
    public String tagGenerate() {
        // No SVG tag is produced for this element; it returns null.
        return null;
    }

    @Override
    public void scale(float scale) {
        super.scale(scale);
        for (PointF point : points) {
            point.x *= scale;
            point.y *= scale;
        }
        generatePath();
    }

    @Override
    public void translate(float x, float y) {
        for (PointF point : points) {
            point.x += x;
            point.y += y;
        }
        generatePath();
    }
}
