/*
 * A parsed SVG document: its size and its top-level elements in document order.
 */
package com.am.svg;

import java.util.ArrayList;
import java.util.List;

public class SvgImage {

    private float width;
    private float height;
    final List<SvgElement> elements = new ArrayList<>();

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void addElement(SvgElement element) {
        elements.add(element);
    }

    public List<SvgElement> getElements() {
        return elements;
    }
}
