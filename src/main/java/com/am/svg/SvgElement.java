/*
 * Base of the SVG shape model that app.svg.parser fills: id, style sheet, stroke and fill
 * settings, the other attributes, the parent group, and the Android Path that draw paints.
 * finishParser runs once a parser has set the attributes: it resolves the stroke and fill colours
 * (style first, then the plain attribute) and builds the path.
 */
package com.am.svg;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.belrazo.binder.ui.annotation.model.ShapeDrawStyle;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SvgElement implements Cloneable {

    public enum Type {
        svgPath, svgRect, svgCircle, svgEllipse, svgLine, svgPolyline, svgPolygon, svgTextarea,
        svgImage, svgAudio, svgGroup
    }

    /** The declarations of a style attribute, such as "stroke:#ff0000;stroke-width:2". */
    public static class StyleSheet {
        private final Map<String, String> styles = new HashMap<>();

        StyleSheet(String style) {
            for (String declaration : style.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) {
                    styles.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
                }
            }
        }

        public String getStyle(String name) {
            return styles.get(name);
        }
    }

    protected Path path;
    /** The handle that a drag moves, one of the points getHandles returned. */
    protected PointF mSelectedHandle;

    private String id;
    private String style;
    private StyleSheet styles;
    private Map<String, String> otherAttributes = new HashMap<>();
    private SvgGroupElement parent;
    private Integer strokeColor;
    private Integer fillColor;
    private int strokeAlpha = 0xff;
    private float strokeWidth = 1;
    private Paint.Cap strokeCap = Paint.Cap.BUTT;

    public abstract Type getType();

    public ShapeDrawStyle getShapeDrawStyle() {
        return ShapeDrawStyle.None;
    }

    public void finishParser() {
        strokeColor = parseColor(attribute("stroke"));
        fillColor = parseColor(attribute("fill"));
        generatePath();
    }

    private String attribute(String name) {
        String value = styles == null ? null : styles.getStyle(name);
        return value != null ? value : otherAttributes.get(name);
    }

    /** "none" or an unreadable value gives null; "rgb(r,g,b)", "#rrggbb" and colour names are read. */
    static Integer parseColor(String value) {
        if (value == null || value.trim().equalsIgnoreCase("none")) {
            return null;
        }
        value = value.trim();
        try {
            if (value.startsWith("rgb(")) {
                String[] rgb = value.substring(4, value.length() - 1).split(",");
                return Color.rgb(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
                        Integer.parseInt(rgb[2].trim()));
            }
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Elements with a shape build their path here; the others have none. */
    public void generatePath() {
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public boolean canDraw() {
        return getStrokePaint() != null || getFillPaint() != null;
    }

    public void draw(Canvas canvas) {
        if (!canDraw()) {
            return;
        }
        if (path == null) {
            generatePath();
        }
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

    public Paint getStrokePaint() {
        if (strokeColor == null || strokeWidth <= 0) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setAlpha(strokeAlpha);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(strokeCap);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    Paint getFillPaint() {
        if (fillColor == null) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        return paint;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** Takes the other element's attributes; the path is built again on the next draw. */
    public void copyWithElement(SvgElement element) {
        id = element.id;
        style = element.style;
        styles = element.styles;
        otherAttributes = new HashMap<>(element.otherAttributes);
        parent = element.parent;
        strokeColor = element.strokeColor;
        fillColor = element.fillColor;
        strokeAlpha = element.strokeAlpha;
        strokeWidth = element.strokeWidth;
        strokeCap = element.strokeCap;
        path = null;
    }

    /** The stroke grows with the shape; subclasses scale their geometry. */
    public void scale(float scale) {
        strokeWidth *= scale;
    }

    /** Elements with geometry move it here. */
    public void translate(float x, float y) {
    }

    public List<PointF> getHandles() {
        return Collections.emptyList();
    }

    /** An element without handles has nothing to move. */
    public void moveHandle(float x, float y) {
    }

    /** Elements that export themselves as a tag override this. */
    public String tagGenerate() {
        return null;
    }

    public String svgAttributes() {
        return style == null ? "" : "style=\"" + style + "\"";
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStyle(String style) {
        this.style = style;
        this.styles = style == null ? null : new StyleSheet(style);
    }

    public StyleSheet getStyles() {
        return styles;
    }

    public void setOtherAttributes(Map<String, String> otherAttributes) {
        this.otherAttributes = otherAttributes;
    }

    public void setParent(SvgGroupElement parent) {
        this.parent = parent;
    }

    public Integer getStrokeColor() {
        return strokeColor;
    }

    public Integer getFillColor() {
        return fillColor;
    }

    public int getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(int strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Paint.Cap getStrokeCap() {
        return strokeCap;
    }

    public void setStrokeCap(Paint.Cap strokeCap) {
        this.strokeCap = strokeCap;
    }
}
