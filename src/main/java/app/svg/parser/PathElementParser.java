/*
 * Turns the d attribute of an SVG path into segments on an SvgPathElement. Batik's PathParser
 * reads the path text and calls the handler once per command. The handler keeps a pen position,
 * resolves relative coordinates against it, and appends one segment per command in order; each
 * segment stores its end point first and then any extra points. Smooth curves read the last stored
 * segment to derive their first control point, so they depend on segments being added in command
 * order.
 */
package app.svg.parser;

import com.am.svg.SvgPathElement;
import com.am.svg.SvgPathSeg;
import com.am.svg.SvgPathSegArcTo;
import com.am.svg.SvgPathSegCurveToCubic;
import com.am.svg.SvgPathSegCurveToQuadratic;
import com.am.svg.SvgPathSegLineTo;
import com.am.svg.SvgPathSegMoveTo;

import org.apache.batik.parser.ParseException;
import org.apache.batik.parser.PathHandler;
import org.apache.batik.parser.PathParser;
import org.xmlpull.v1.XmlPullParser;

public class PathElementParser extends AttributeReader {
    public static void parse(XmlPullParser parser, SvgPathElement pe){
        SvgElementParser.parse(parser, pe);

        String pathString = getAttribute(parser, "d");
        PathDataHandler handler = new PathDataHandler(pe);
        PathParser pathParser = new PathParser();
        pathParser.setPathHandler(handler);
        // Each command in d triggers one handler callback during this call, so the element is
        // complete when parse returns.
        pathParser.parse(pathString);
    }

    /**
     * A new handler is made for each path element, so the pen always starts at (0,0).
     */
    private static class PathDataHandler implements PathHandler{
        // current pen position
        private float currentX = 0f, currentY = 0f;
        // start of the current subpath, where a close command returns the pen
        private float subpathStartX = 0f, subpathStartY = 0f;
        /**
         * Segments are appended to this element and read back by the smooth-curve callbacks.
         */
        private SvgPathElement path;

        public PathDataHandler(SvgPathElement path) {
            this.path = path;
        }

        /**
         * Absolute commands replace the pen position.
         */
        private void setPosition(float x, float y) {
            this.currentX = x;
            this.currentY = y;
        }

        /**
         * Relative commands add their offset to the pen, so pen (10,5) plus l 3,-2 gives (13,3).
         */
        private void offsetPosition(float x, float y) {
            this.currentX+=x;
            this.currentY+=y;
        }

        @Override
        public void arcAbs(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y) throws ParseException {
            // The arc stores its end point, then the radii, rotation and flags. The relative form
            // differs only in how the end point is found.
            setPosition(x, y);
            this.path.addSegment(new SvgPathSegArcTo(this.currentX, this.currentY, rx, ry, xAxisRotation, largeArcFlag, sweepFlag));
        }

        @Override
        public void arcRel(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y) throws ParseException {
            offsetPosition(x, y);
            this.path.addSegment(new SvgPathSegArcTo(this.currentX, this.currentY, rx, ry, xAxisRotation, largeArcFlag, sweepFlag));
        }

        @Override
        public void closePath() throws ParseException {
            // Marks the element as closed without adding a segment.
            this.path.setClosed(true);
            setPosition(this.subpathStartX, this.subpathStartY);
        }

        @Override
        public void curvetoCubicAbs(float x1, float y1, float x2, float y2, float x, float y) throws ParseException {
            setPosition(x, y);
            // Absolute control points are used as given: C 1,2 3,4 5,6 stores end (5,6), then
            // (1,2) and (3,4).
            this.path.addSegment(new SvgPathSegCurveToCubic(this.currentX, this.currentY, x1, y1, x2, y2));
        }

        @Override
        public void curvetoCubicRel(float x1, float y1, float x2, float y2, float x, float y) throws ParseException {
            // The start point is saved before the pen moves because both control points are
            // relative to the start, not the end. From (10,10), c 1,2 3,4 5,6 stores end (15,16)
            // with control points (11,12) and (13,14).
            final float currentX = this.currentX, currentY = this.currentY;
            offsetPosition(x, y);
            this.path.addSegment(new SvgPathSegCurveToCubic(this.currentX, this.currentY, currentX + x1, currentY + y1, currentX + x2, currentY + y2));
        }

        @Override
        public void curvetoCubicSmoothAbs(float x2, float y2, float x, float y) throws ParseException {
            SvgPathSeg lastSegment = this.path.getLastSegment();
            // Without a preceding cubic, the first control point is the current point.
            float controlX = this.currentX;
            float controlY = this.currentY;
            if(lastSegment != null && lastSegment.getType() == SvgPathSeg.Type.curveToCubic){
                SvgPathSegCurveToCubic curve = (SvgPathSegCurveToCubic)lastSegment;
                // Otherwise the previous curve's getX2/getY2 point is mirrored through the current
                // point, so current (10,10) and previous (6,8) give (14,12).
                controlX = this.currentX * 2 - curve.getX2();
                controlY = this.currentY * 2 - curve.getY2();
            }
            // The mirror is computed before setPosition because it needs the start point.
            setPosition(x, y);
            this.path.addSegment(new SvgPathSegCurveToCubic(this.currentX, this.currentY, controlX, controlY, x2, y2));
        }

        @Override
        public void curvetoCubicSmoothRel(float x2, float y2, float x, float y) throws ParseException {
            SvgPathSeg lastSegment = this.path.getLastSegment();
            float controlX = this.currentX;
            float controlY = this.currentY;
            final float currentX = this.currentX;
            final float currentY = this.currentY;
            // The second control point is relative to the start, so it is resolved before the pen
            // moves.
            final float x2Prim = currentX + x2;
            final float y2Prim = currentY + y2;
            if(lastSegment != null && lastSegment.getType() == SvgPathSeg.Type.curveToCubic){
                SvgPathSegCurveToCubic curve = (SvgPathSegCurveToCubic)lastSegment;
                controlX = this.currentX * 2 - curve.getX2();
                controlY = this.currentY * 2 - curve.getY2();
            }
            offsetPosition(x, y);
            this.path.addSegment(new SvgPathSegCurveToCubic(this.currentX, this.currentY, controlX, controlY, x2Prim, y2Prim));
        }

        @Override
        public void curvetoQuadraticAbs(float x1, float y1, float x, float y) throws ParseException {
            setPosition(x, y);
            this.path.addSegment(new SvgPathSegCurveToQuadratic(this.currentX, this.currentY, x1, y1));
        }

        @Override
        public void curvetoQuadraticRel(float x1, float y1, float x, float y) throws ParseException {
            final float currentX = this.currentX;
            final float currentY = this.currentY;
            // The control point is resolved from the start point before offsetPosition moves the
            // pen.
            final float x1Prim = currentX + x1;
            final float y1Prim = currentY + y1;
            offsetPosition(x, y);
            this.path.addSegment(new SvgPathSegCurveToQuadratic(this.currentX, this.currentY, x1Prim, y1Prim));
        }

        @Override
        public void curvetoQuadraticSmoothAbs(float x, float y) throws ParseException {
            SvgPathSeg lastSegment = this.path.getLastSegment();
            float controlX = this.currentX;
            float controlY = this.currentY;
            // Only a directly preceding quadratic is mirrored, using its getX1/getY1 point. After
            // any other segment, or at the start, the control point equals the current point.
            if(lastSegment != null && lastSegment.getType() == SvgPathSeg.Type.curveToQuadratic){
                SvgPathSegCurveToQuadratic curve = (SvgPathSegCurveToQuadratic)lastSegment;
                // For example, current (4,4) with previous (2,6) gives control point (6,2).
                controlX = this.currentX * 2 - curve.getX1();
                controlY = this.currentY * 2 - curve.getY1();
            }
            setPosition(x, y);
            this.path.addSegment(new SvgPathSegCurveToQuadratic(this.currentX, this.currentY, controlX, controlY));
        }

        @Override
        public void curvetoQuadraticSmoothRel(float x, float y) throws ParseException {
            SvgPathSeg lastSegment = this.path.getLastSegment();
            float controlX = this.currentX;
            float controlY = this.currentY;
            // The mirroring is the same as in the absolute form, and only the end point is
            // relative.
            if(lastSegment != null && lastSegment.getType() == SvgPathSeg.Type.curveToQuadratic){
                SvgPathSegCurveToQuadratic curve = (SvgPathSegCurveToQuadratic)lastSegment;
                controlX = this.currentX * 2 - curve.getX1();
                controlY = this.currentY * 2 - curve.getY1();
            }
            offsetPosition(x, y);
            this.path.addSegment(new SvgPathSegCurveToQuadratic(this.currentX, this.currentY, controlX, controlY));
        }

        @Override
        public void endPath() throws ParseException {

        }

        @Override
        public void linetoAbs(float x, float y) throws ParseException {
            setPosition(x, y);
            // x and y equal the new pen position, so passing them directly matches the other line
            // callbacks.
            this.path.addSegment(new SvgPathSegLineTo(x, y));
        }

        @Override
        public void linetoHorizontalAbs(float x) throws ParseException {
            // Horizontal lines keep the current y, and vertical ones keep the current x.
            setPosition(x, currentY);
            this.path.addSegment(new SvgPathSegLineTo(x, this.currentY));
        }

        @Override
        public void linetoHorizontalRel(float x) throws ParseException {
            offsetPosition(x, 0);
            this.path.addSegment(new SvgPathSegLineTo(this.currentX, this.currentY));
        }

        @Override
        public void linetoRel(float x, float y) throws ParseException {
            offsetPosition(x, y);
            this.path.addSegment(new SvgPathSegLineTo(this.currentX, this.currentY));
        }

        @Override
        public void linetoVerticalAbs(float y) throws ParseException {
            setPosition(currentX, y);
            this.path.addSegment(new SvgPathSegLineTo(this.currentX, this.currentY));
        }

        @Override
        public void linetoVerticalRel(float y) throws ParseException {
            offsetPosition(0, y);
            this.path.addSegment(new SvgPathSegLineTo(this.currentX, this.currentY));
        }

        @Override
        public void movetoAbs(float x, float y) throws ParseException {
            setPosition(x, y);
            this.subpathStartX = this.currentX;
            this.subpathStartY = this.currentY;
            // A move is stored as its own segment rather than only moving the pen.
            this.path.addSegment(new SvgPathSegMoveTo(this.currentX, this.currentY));
        }

        @Override
        public void movetoRel(float x, float y) throws ParseException {
            // A relative move is measured from the current pen, which for the first command is
            // (0,0).
            offsetPosition(x, y);
            this.subpathStartX = this.currentX;
            this.subpathStartY = this.currentY;
            this.path.addSegment(new SvgPathSegMoveTo(this.currentX, this.currentY));
        }

        @Override
        public void startPath() throws ParseException {

        }
    }
}
