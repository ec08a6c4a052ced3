/*
 * Models a rectangle by its top-left corner, width, height and corner radii, and produces both an
 * Android Path for drawing and an SVG rect tag for export. generatePath and tagGenerate clamp the
 * radius the same way, so the exported rounding matches what is drawn. Four corner handles let a
 * drag resize the rectangle while the opposite corner stays fixed; moveHandle needs
 * mSelectedHandle to hold the exact coordinates that getHandles returned. translate rebuilds the
 * path at once, while scale changes only the fields, so the path shows the scale after the next
 * generatePath.
 */
package com.am.svg;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 这里把画出的矩形看成圆角矩形，
 * 所以矩形有rx，ry，
 * 如果rx，ry是0的话，那么就是一个普通的矩形
 */
@SuppressLint("DefaultLocale")
public class SvgRectElement extends SvgElement {
    /**
     * 矩形左上角坐标及宽高
     * rx 和 ry 为圆角半径，默认都为0
     */
    private float x;
    private float y;
    private float width;
    private float height;
    private float rx;
    private float ry;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void copyWithElement(SvgElement element) {
        super.copyWithElement(element);

        // Only plain floats are copied, so no state is shared with the source.
        SvgRectElement rectElement = (SvgRectElement) element;
        x = rectElement.x;
        y = rectElement.y;
        width = rectElement.width;
        height = rectElement.height;

        rx = rectElement.rx;
        ry = rectElement.ry;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!canDraw()) {
            return;
        }

        // The path is built only when missing, and only the stroke paint is used here, so the
        // rectangle is drawn as an outline even when a fill color is set.
        if (path == null) {
            generatePath();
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

        RectF rect = new RectF();
        rect.top = getY();
        rect.bottom = getY() + getHeight();
        rect.left = getX();
        rect.right = getX() + getWidth();

        //圆角半径取rx，且不超过短边的一半减1；x、y方向使用同一个半径
        float drawRoundX = Math.min(getRx(), Math.min(rect.height(), rect.width()) / 2 - 1);
        if (drawRoundX <= 0) {
            drawRoundX = 0;
        }

        path.addRoundRect(rect, drawRoundX, drawRoundX, Path.Direction.CW);
        setPath(path);
    }

    @Override
    public List<PointF> getHandles() {
        List<PointF> handles = new ArrayList<>();
        // The order is top-left, bottom-left, top-right, bottom-right, and moveHandle matches
        // against exactly these coordinates.
        handles.add(new PointF(x, y));
        handles.add(new PointF(x, y + height));
        handles.add(new PointF(x + width, y));
        handles.add(new PointF(x + width, y + height));
        return handles;
    }

    @Override
    public void moveHandle(float x, float y) {
        //按被选中的角点调整矩形位置和大小
        if (mSelectedHandle.x == this.x && mSelectedHandle.y == this.y) {
            this.width = this.width + mSelectedHandle.x - x;
            this.height = this.height + mSelectedHandle.y - y;
            this.x = x;
            this.y = y;
        } else if (mSelectedHandle.x == this.x && mSelectedHandle.y == this.y + this.height) {
            this.width = this.width + mSelectedHandle.x - x;
            this.height = this.height - mSelectedHandle.y + y;
            this.x = x;
        } else if (mSelectedHandle.x == this.x + this.width && mSelectedHandle.y == this.y) {
            this.width = this.width - mSelectedHandle.x + x;
            this.height = this.height + mSelectedHandle.y - y;
            this.y = y;
        } else if (mSelectedHandle.x == this.x + this.width && mSelectedHandle.y == this.y + this.height) {
            this.width = this.width - mSelectedHandle.x + x;
            this.height = this.height - mSelectedHandle.y + y;
        }

        generatePath();
        // The stored handle moves to the new point so the next drag event matches the updated
        // corner; if no corner matched, the shape is unchanged but the handle still moves.
        mSelectedHandle.x = x;
        mSelectedHandle.y = y;
    }

    @Override
    public void translate(float x, float y) {
        this.x += x;
        this.y += y;
        generatePath();
    }

    @Override
    public void scale(float scale) {
        super.scale(scale);
        this.x *= scale;
        this.y *= scale;
        // rx and ry are scaled with the size, so the corner rounding keeps its proportion.
        this.rx *= scale;
        this.ry *= scale;

        this.width *= scale;
        this.height *= scale;
    }

    @Override
    public String tagGenerate() {
        /**
         * x	矩形的左边缘的 x 轴坐标。
         y	矩形的上边缘的 y 轴坐标。
         width	矩形的宽度。
         height	矩形的高度。
         rx	用于圆角的 x 轴半径。
         ry	用于圆角的 y 轴半径。
         */
        String rectString = "";

        RectF rect = new RectF();
        rect.top = getY();
        rect.bottom = getY() + getHeight();
        rect.left = getX();
        rect.right = getX() + getWidth();

        float drawRoundX = Math.min(getRx(), Math.min(rect.height(), rect.width()) / 2 - 1);
        if (drawRoundX <= 0) {
            drawRoundX = 0;
        }
        // With rx and ry both 0 the tag has no radii; otherwise both rx and ry are written as the
        // clamped drawRoundX, matching generatePath, so rx 8 on a 20 by 10 rect exports rx=4 ry=4.
        if (rx == 0 && ry == 0) {
            // Values are cast to int for %d, which truncates, so x 10.9 exports as 10.
            rectString = String.format(Locale.US, "<rect x=\"%d\" y=\"%d\"  width=\"%d\" height=\"%d\" %s/>",
                    (int) x, (int) y, (int) width, (int) height, svgAttributes());
        } else {
            rectString = String.format(Locale.US, "<rect x=\"%d\" y=\"%d\" rx=\"%d\" ry=\"%d\"  width=\"%d\" height=\"%d\" %s/>",
                    (int) x, (int) y, (int) drawRoundX, (int) drawRoundX, (int) width, (int) height, svgAttributes());
        }

        return rectString;
    }

    @Override
    public String svgAttributes() {

        StringBuffer stringBuffer = new StringBuffer();

        // A null stroke color exports as none; otherwise only the red, green and blue channels are
        // written, and alpha goes into stroke-opacity.
        String strokeString = "none";
        if (getStrokeColor() != null) {
            int strokeC = getStrokeColor();
            strokeString = String.format(Locale.US, "rgb(%d,%d,%d)"
                    , Color.red(strokeC)
                    , Color.green(strokeC)
                    , Color.blue(strokeC));
        } else {
            strokeString = "none";
        }

        String fillString = "none";
        // Fill alpha is not exported, only the RGB channels of the fill color.
        if (getFillColor() != null) {

            fillString = String.format(Locale.US, "rgb(%d,%d,%d)"
                    , Color.red(getFillColor())
                    , Color.green(getFillColor())
                    , Color.blue(getFillColor()));
        } else {
            fillString = "none";
        }


        // Any cap other than ROUND, SQUARE included, is exported as butt.
        String capString = "butt";
        if (getStrokeCap() == Paint.Cap.ROUND) {
            capString = "round";
        }

        // The join is always exported as round, whatever the paint uses.
        String jointString = "round";

        // Opacity is alpha over 255, so alpha 128 prints as 0.501961 with %f. The stroke width is
        // truncated and is also reused as the miter limit.
        String cssString = String.format(Locale.US, "style=\"fill:%s;stroke:%s;stroke-opacity:%f;" +
                        "stroke-width:%d;stroke-linecap:%s;stroke-linejoin:%s;stroke-miterlimit:%d;\"",
                fillString
                , strokeString
                , getStrokeAlpha() * 1.0 / 0xff
                , (int) getStrokeWidth()
                , capString
                , jointString
                , (int) getStrokeWidth()
        );

        stringBuffer.append(cssString);

        return stringBuffer.toString();
    }

    @Override
    public Type getType() {
        return Type.svgRect;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getRx() {
        return rx;
    }

    public void setRx(float rx) {
        this.rx = rx;
    }

    public float getRy() {
        return ry;
    }

    public void setRy(float ry) {
        this.ry = ry;
    }

    /************************************************************************************************************
     *
     *                    圆角矩形只是比矩形多了4个弧角
     */
    @Override
    public ShapeDrawStyle getShapeDrawStyle() {
        // Plain and rounded rectangles both report the Rect draw style.
        return ShapeDrawStyle.Rect;
    }

}
