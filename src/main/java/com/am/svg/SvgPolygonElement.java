/*
 * Holds the corner points of a closed polygon and turns them into an Android Path. The first point
 * starts the figure, each later point adds a straight edge, and close() joins the last point back
 * to the first. draw builds the path only when none exists yet and paints fill before stroke, so
 * the outline lies on top. scale and translate edit the points in place and rebuild at once, but
 * addPoint does not, so points added after a draw need an explicit generatePath.
 */
package com.am.svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;

import java.util.ArrayList;
import java.util.List;

public class SvgPolygonElement extends SvgElement {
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

        SvgPolygonElement polylineElement = (SvgPolygonElement) element;
        // Each point is copied into a new PointF, so the two elements never share point objects.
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

        // Re-checked because generatePath must have assigned path before anything can be drawn.
        if (path != null) {
            Paint fillPaint = getFillPaint();
            if (fillPaint != null) {
                canvas.drawPath(path, fillPaint);
            }
            Paint strokePaint = getStrokePaint();
            if (strokePaint != null) {
                canvas.drawPath(path, strokePaint);
            }
        }
    }

    @Override
    public void generatePath() {
        if (path == null) {
            path = new Path();
        } else {
            // rewind clears the contours but keeps this same Path instance, which is then handed
            // to setPath again.
            path.rewind();
        }

        boolean moveTo = true;
        for (PointF point : getPoints()) {
            if (moveTo) {
                path.moveTo(point.x, point.y);
                moveTo = false;
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        // With no points close has nothing to join, and with one point the path is a lone move.
        path.close();

        setPath(path);
    }

    public List<PointF> getPoints() {
        return points;
    }

    @Override
    public Type getType() {
        return Type.svgPolygon;
    }

    @Override
    public ShapeDrawStyle getShapeDrawStyle() {
        return ShapeDrawStyle.None;
    }

    @Override
    public String tagGenerate() {
        // No SVG tag text is produced for polygons; callers get null.
        return null;
    }

    @Override
    public void scale(float scale) {
        super.scale(scale);
        // Points are scaled about the origin, so x 10 with scale 2 becomes 20.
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
