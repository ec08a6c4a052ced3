/*
 * A textArea element and its text; its position and size stay among the other attributes.
 */
package com.am.svg;

public class SVGTextareaElement extends SvgElement {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Type getType() {
        return Type.svgTextarea;
    }
}
