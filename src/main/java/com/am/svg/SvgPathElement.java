/*
 * A path: its segments in command order, and whether it was closed. The Android Path is built by
 * appending each segment from where the one before it ended.
 */
package com.am.svg;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class SvgPathElement extends SvgElement {

    protected List<SvgPathSeg> segments = new ArrayList<>();
    private boolean closed;

    public void addSegment(SvgPathSeg segment) {
        segments.add(segment);
    }

    /** Null before the first segment. */
    public SvgPathSeg getLastSegment() {
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    @Override
    public Type getType() {
        return Type.svgPath;
    }

    @Override
    public void generatePath() {
        if (path == null) {
            path = new Path();
        } else {
            path.rewind();
        }
        float x = 0f;
        float y = 0f;
        for (SvgPathSeg segment : segments) {
            segment.addTo(path, x, y);
            x = segment.x;
            y = segment.y;
        }
        if (closed) {
            path.close();
        }
        setPath(path);
    }

    @Override
    public void copyWithElement(SvgElement element) {
        super.copyWithElement(element);
        SvgPathElement pathElement = (SvgPathElement) element;
        // segments never change once made, so the two lists may share them
        segments = new ArrayList<>(pathElement.segments);
        closed = pathElement.closed;
    }
}
