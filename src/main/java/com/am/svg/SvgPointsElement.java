/*
 * Keeps an ordered list of points and rebuilds the segment list from it whenever points are added,
 * scaled or translated, so the segments always follow mPoints. A single point becomes a move plus
 * a zero-length line, so it still shows as a dot. Two points become one straight line. Three or
 * more become a chain of quadratic curves built from neighbouring points. Geometry changes edit
 * the PointF objects in place and then regenerate, while copyWithElement deep-copies the points.
 */
package com.am.svg;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.belrazo.binder.ui.annotation.util.GraphicsUtil;

import java.util.ArrayList;
import java.util.List;

public class SvgPointsElement extends SvgPathElement {
    /**
     * Public, and scale and translate mutate it directly; code that edits it from outside must
     * call generatePath afterwards, or the segments go stale.
     */
    public List<PointF> mPoints = new ArrayList<>();

    public void addPoint(float x, float y) {
        PointF point = new PointF(x, y);
        mPoints.add(point);
        // The segments are rebuilt on every add, so adding n points rebuilds them n times.
        generatePath();
    }

    @Override
    public void copyWithElement(SvgElement element) {
        super.copyWithElement(element);
        SvgPointsElement pointsElement = (SvgPointsElement) element;
        // A fresh list of new PointF objects is built, so a later scale or translate on this
        // element cannot move the source's points.
        mPoints = new ArrayList<>();
        for (PointF point : pointsElement.mPoints) {
            PointF newPoint = new PointF(point.x, point.y);
            mPoints.add(newPoint);
        }
    }

    @Override
    public void generatePath() {
        if (path != null) {
            path.reset();
        } else {
            path = new Path();
        }
        path.reset();

        // Segments are rebuilt from scratch; with an empty mPoints no branch below runs and the
        // list stays empty.
        segments.clear();

        int size = mPoints.size();
        PointF prevPoint = null;
        if (size >= 1) {
            prevPoint = mPoints.get(0);
        }
        if (mPoints.size() == 1) {

            //如果点只有一个的话，则画成一个点,起始和终止点是一样的
            SvgPathSegMoveTo mt = new SvgPathSegMoveTo(prevPoint.x, prevPoint.y);
            SvgPathSegLineTo lineToPoint = new SvgPathSegLineTo(prevPoint.x, prevPoint.y);
            mt.generateSvgString();
            lineToPoint.generateSvgString();
            segments.add(mt);
            segments.add(lineToPoint);
        } else if (mPoints.size() == 2) {
            PointF firstPoint = mPoints.get(0);
            SvgPathSegMoveTo mt = new SvgPathSegMoveTo(firstPoint.x, firstPoint.y);

            PointF pointF = mPoints.get(1);
            SvgPathSegLineTo lineToPoint = new SvgPathSegLineTo(pointF.x, pointF.y);
            segments.add(mt);
            segments.add(lineToPoint);
        } else if (mPoints.size() > 2) {
            SvgPathSegMoveTo mt = new SvgPathSegMoveTo(prevPoint.x, prevPoint.y);
            segments.add(mt);

            // Each step pairs point i with point i-1, using GraphicsUtil.midPoint of the two and
            // the previous point; for points A, B, C this adds the move to A, then one curve for
            // A-B and one for B-C, and a final line then reaches C.
            for (int i = 1; i < size; i++) {
                PointF point = mPoints.get(i);
                PointF midPoint = GraphicsUtil.midPoint(point, prevPoint);

                SvgPathSegCurveToQuadratic curveToQuadratic = new SvgPathSegCurveToQuadratic(midPoint.x, midPoint.y,
                        prevPoint.x, prevPoint.y);
                curveToQuadratic.generateSvgString();
                segments.add(curveToQuadratic);
                prevPoint = point;
            }
            SvgPathSegLineTo lineToLast = new SvgPathSegLineTo(prevPoint.x, prevPoint.y);
            lineToLast.generateSvgString();
            segments.add(lineToLast);
        }
        super.generatePath();
    }

    @Override
    public void scale(float scale) {
        super.scale(scale);
        for (PointF point : mPoints) {
            point.x *= scale;
            point.y *= scale;
        }
        generatePath();
    }

    @Override
    public void translate(float x, float y) {
        for (PointF point : mPoints) {
            point.x += x;
            point.y += y;
        }
        generatePath();
    }

    /**
     * Returns null, so this element supplies no fill paint.
     */
    @Override
    Paint getFillPaint() {
        return null;
    }
}
