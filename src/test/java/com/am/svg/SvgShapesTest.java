/*
 * Checks that SvgParser turns an SVG string into the model. It should produce the top-level
 * element list, group children, point lists, stroke and fill styles, and path segments whose
 * relative and smooth commands are resolved to absolute coordinates. Each test parses a literal
 * document and reads elements by index, so the assertions depend on document order. The last test
 * checks that scaling a polyline multiplies both its point list and its Android path, with
 * Robolectric providing the android.graphics classes.
 */
package com.am.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import app.svg.parser.SvgParser;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SvgShapesTest {

    @Test
    public void parsesPolygonAndPathIntoTheModel() throws Exception {
        // The polygon's styling comes from a style attribute, while the path uses a plain stroke
        // attribute with rgb() syntax, so both colour sources are exercised.
        SvgImage image = SvgParser.parseString("<svg width=\"100\" height=\"50\">"
                + "<polygon points=\"0,0 10,0 10,10\" style=\"stroke:#ff0000;stroke-width:2px;fill:none\"/>"
                + "<g><path d=\"M10,10 l5,5 C1,2 3,4 20,20 S30,30 40,40 z\" stroke=\"rgb(0,0,255)\"/></g>"
                + "</svg>");

        // Only the polygon and the group count here; the path is reached through the group's
        // children.
        assertEquals(2, image.elements.size());
        SvgPolygonElement polygon = (SvgPolygonElement) image.elements.get(0);
        List<PointF> points = polygon.getPoints();
        assertEquals(3, points.size());
        assertPoint(0, 0, points.get(0));
        assertPoint(10, 0, points.get(1));
        assertPoint(10, 10, points.get(2));
        assertEquals(Integer.valueOf(Color.RED), polygon.getStrokeColor());
        assertEquals(2f, polygon.getStrokeWidth(), 0f);
        // The style's fill:none gives a null fill colour rather than a colour value.
        assertNull(polygon.getFillColor());

        SvgGroupElement group = (SvgGroupElement) image.elements.get(1);
        SvgPathElement path = (SvgPathElement) group.getChildrens().get(0);
        assertEquals(Integer.valueOf(Color.BLUE), path.getStrokeColor());
        List<SvgPathSeg> segments = path.segments;
        // The path text holds M, l, C, S and z, yet only four segments are expected, so z adds no
        // entry to the list.
        assertEquals(4, segments.size());
        assertSegment(SvgPathSeg.Type.moveTo, 10, 10, segments.get(0));
        // l5,5 is relative to the pen at (10,10), giving (15,15).
        assertSegment(SvgPathSeg.Type.lineTo, 15, 15, segments.get(1));
        SvgPathSegCurveToCubic curve = (SvgPathSegCurveToCubic) segments.get(2);
        assertSegment(SvgPathSeg.Type.curveToCubic, 20, 20, curve);
        assertPoint(1, 2, new PointF(curve.x1, curve.y1));
        // the smooth curve's first control point mirrors (3,4) through (20,20)
        SvgPathSegCurveToCubic smooth = (SvgPathSegCurveToCubic) segments.get(3);
        assertSegment(SvgPathSeg.Type.curveToCubic, 40, 40, smooth);
        // Each coordinate is 2 × 20 minus the previous control point: 40 − 3 = 37 and 40 − 4 = 36.
        assertPoint(37, 36, new PointF(smooth.x1, smooth.y1));
        // The S command's explicit control point becomes the curve's second control point.
        assertPoint(30, 30, new PointF(smooth.getX2(), smooth.getY2()));
        // The parser fills the Android Path as well as the segment list.
        assertTrue(path.path != null && !path.path.isEmpty());
    }

    @Test
    public void aGroupEndsAtItsEndTagAndAClosedSubpathMovesOnFromItsStart() throws Exception {
        SvgImage image = SvgParser.parseString("<svg width=\"100\" height=\"50\">"
                + "<g><path d=\"M10,10 h10 v10 z m5,0 l1,1\"/></g><polygon points=\"0,0 10,0 10,10\"/></svg>");

        // the polygon after the group's end tag is the image's, not the group's
        assertEquals(2, image.elements.size());
        assertTrue(image.elements.get(1) instanceof SvgPolygonElement);
        SvgGroupElement group = (SvgGroupElement) image.elements.get(0);
        assertEquals(1, group.getChildrens().size());
        // z takes the pen back to (10,10), so m5,0 starts the second subpath at (15,10)
        List<SvgPathSeg> segments = ((SvgPathElement) group.getChildrens().get(0)).segments;
        // Indexes 0 to 2 hold M, h and v; since z adds no segment, index 3 is the m.
        assertSegment(SvgPathSeg.Type.moveTo, 15, 10, segments.get(3));
        // l1,1 is taken from the new start (15,10), giving (16,11).
        assertSegment(SvgPathSeg.Type.lineTo, 16, 11, segments.get(4));
    }

    @Test
    public void aScaledPolylineScalesItsPointsAndPath() throws Exception {
        SvgImage image = SvgParser.parseString("<svg width=\"100\" height=\"50\">"
                + "<polyline points=\"0,0 10,5\" stroke=\"#ff0000\"/></svg>");
        SvgPolylineElement polyline = (SvgPolylineElement) image.elements.get(0);

        // Scaling by 2 turns the second point (10,5) into (20,10).
        polyline.scale(2);

        assertPoint(20, 10, polyline.getPoints().get(1));
        RectF bounds = new RectF();
        // With exact bounds, the right edge of 20 shows that the Path was rescaled, not just the
        // point list.
        polyline.path.computeBounds(bounds, true);
        assertEquals(20f, bounds.right, 0.001f);
    }

    /**
     * Compares the segment type and its end point (x, y) only; control points are checked
     * separately.
     */
    private static void assertSegment(SvgPathSeg.Type type, float x, float y, SvgPathSeg segment) {
        assertEquals(type, segment.getType());
        assertPoint(x, y, new PointF(segment.x, segment.y));
    }

    /**
     * A tolerance of 0.001 absorbs float rounding in parsed and computed coordinates.
     */
    private static void assertPoint(float x, float y, PointF point) {
        assertEquals(x, point.x, 0.001f);
        assertEquals(y, point.y, 0.001f);
    }
}
