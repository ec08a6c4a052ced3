/*
 * An elliptical arc to (x, y), given as SVG gives it: radii, x-axis rotation in degrees and the
 * large-arc and sweep flags. addTo finds the ellipse's centre and angles from the two end points
 * (the conversion in the SVG specification's implementation notes) to draw it.
 */
package com.am.svg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class SvgPathSegArcTo extends SvgPathSeg {

    final float rx;
    final float ry;
    final float rotation;
    final boolean largeArc;
    final boolean sweep;

    public SvgPathSegArcTo(float x, float y, float rx, float ry, float rotation, boolean largeArc, boolean sweep) {
        super(x, y);
        this.rx = rx;
        this.ry = ry;
        this.rotation = rotation;
        this.largeArc = largeArc;
        this.sweep = sweep;
    }

    @Override
    public Type getType() {
        return Type.arcTo;
    }

    @Override
    void addTo(Path path, float fromX, float fromY) {
        if (rx == 0 || ry == 0) {
            // a zero radius makes the arc a straight line
            path.lineTo(x, y);
            return;
        }
        if (fromX == x && fromY == y) {
            // identical end points: the arc is omitted
            return;
        }
        double phi = Math.toRadians(rotation);
        double cos = Math.cos(phi);
        double sin = Math.sin(phi);
        double dx = (fromX - x) / 2.0;
        double dy = (fromY - y) / 2.0;
        double x1 = cos * dx + sin * dy;
        double y1 = -sin * dx + cos * dy;
        double rxa = Math.abs(rx);
        double rya = Math.abs(ry);
        // radii too small to reach the end point grow just enough
        double lambda = (x1 * x1) / (rxa * rxa) + (y1 * y1) / (rya * rya);
        if (lambda > 1) {
            rxa *= Math.sqrt(lambda);
            rya *= Math.sqrt(lambda);
        }
        double num = rxa * rxa * rya * rya - rxa * rxa * y1 * y1 - rya * rya * x1 * x1;
        double den = rxa * rxa * y1 * y1 + rya * rya * x1 * x1;
        double coef = (largeArc == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
        double cx1 = coef * rxa * y1 / rya;
        double cy1 = -coef * rya * x1 / rxa;
        double start = Math.atan2((y1 - cy1) / rya, (x1 - cx1) / rxa);
        double sweepAngle = Math.atan2((-y1 - cy1) / rya, (-x1 - cx1) / rxa) - start;
        if (sweep && sweepAngle < 0) {
            sweepAngle += 2 * Math.PI;
        } else if (!sweep && sweepAngle > 0) {
            sweepAngle -= 2 * Math.PI;
        }
        // drawn around the origin in the ellipse's frame, then rotated and moved onto the centre
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        matrix.postTranslate((float) (cos * cx1 - sin * cy1 + (fromX + x) / 2.0),
                (float) (sin * cx1 + cos * cy1 + (fromY + y) / 2.0));
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        path.transform(inverse);
        path.arcTo(new RectF((float) -rxa, (float) -rya, (float) rxa, (float) rya),
                (float) Math.toDegrees(start), (float) Math.toDegrees(sweepAngle), false);
        path.transform(matrix);
    }

    @Override
    public String generateSvgString() {
        return "A" + rx + "," + ry + " " + rotation + " " + (largeArc ? 1 : 0) + "," + (sweep ? 1 : 0)
                + " " + x + "," + y;
    }
}
