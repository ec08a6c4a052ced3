/*
 * A path: its segments in command order, and after which of them a subpath was closed. The Android
 * Path is built by appending each segment from where the one before it ended, or after a close
 * from the start of that subpath.
 */
package com.am.svg;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class SvgPathElement extends SvgElement {

    protected List<SvgPathSeg> segments = new ArrayList<>();
    // the segment counts at which a close command came
    private List<Integer> closes = new ArrayList<>();

    public void addSegment(SvgPathSeg segment) {
        segments.add(segment);
    }

    /** Null before the first segment. */
    public SvgPathSeg getLastSegment() {
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    public void setClosed(boolean closed) {
        if (closed) {
            closes.add(segments.size());
        }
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
        float startX = 0f;
        float startY = 0f;
        for (int i = 0; i < segments.size(); i++) {
            if (closes.contains(i)) {
                path.close();
                x = startX;
                y = startY;
            }
            SvgPathSeg segment = segments.get(i);
            segment.addTo(path, x, y);
            x = segment.x;
            y = segment.y;
            if (segment.getType() == SvgPathSeg.Type.moveTo) {
                startX = x;
                startY = y;
            }
        }
        if (closes.contains(segments.size())) {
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
        closes = new ArrayList<>(pathElement.closes);
    }
}
