/*
 * A g element: the elements inside it, with the scale and the rotation (about centerPt) that its
 * transform gives them.
 */
package com.am.svg;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class SvgGroupElement extends SvgElement {

    private List<SvgElement> childrens = new ArrayList<>();
    private float scale = 1f;
    private float rotation;
    private PointF centerPt;

    public List<SvgElement> getChildrens() {
        return childrens;
    }

    public void setChildens(List<SvgElement> childrens) {
        this.childrens = childrens;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setCenterPt(PointF centerPt) {
        this.centerPt = centerPt;
    }

    @Override
    public Type getType() {
        return Type.svgGroup;
    }
}
