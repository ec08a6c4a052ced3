/*
 * An image placed in a box, with its link, a local copy's link and a rotation about centerPt.
 */
package com.am.svg;

import android.graphics.PointF;

/**
 * Keeps the inherited empty generatePath, so SvgElement.draw finds no path unless setPath supplied
 * one, and paints nothing for the image itself.
 */
public class SvgImageElement extends SvgElement {

    /**
     * Top-left corner of the box; the inherited scale only widens the stroke and translate does
     * nothing, so these coordinates and the size stay put when the element is scaled or moved.
     */
    private float x;
    private float y;
    private float width;
    private float height;
    private String href;
    private String localLink;
    /**
     * Whole degrees only, since it is stored as an int.
     */
    private int rotation;
    private PointF centerPt;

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

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setLocalLink(String localLink) {
        this.localLink = localLink;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setCenterPt(PointF centerPt) {
        this.centerPt = centerPt;
    }

    @Override
    public Type getType() {
        return Type.svgImage;
    }
}
