package com.belrazo.binder.ui.annotation.model;

/**
 * How the annotation editor draws a shape's outline while it is edited.
 */
public enum ShapeDrawStyle {
    None,
    Rect
}
