/*
 * Fills a polygon from its points attribute after the shared attributes. Batik's PointsParser
 * reads the number pairs and calls the handler once per pair.
 */
package app.svg.parser;

import com.am.svg.SvgPolygonElement;

import org.apache.batik.parser.ParseException;
import org.apache.batik.parser.PointsHandler;
import org.apache.batik.parser.PointsParser;
import org.xmlpull.v1.XmlPullParser;

public class PolygonParser extends AttributeReader {
    public static void parse(XmlPullParser parser, SvgPolygonElement pe){
        SvgElementParser.parse(parser, pe);

        String pointsString = getAttribute(parser, "points");
        PolygonPointsHandler handler = new PolygonPointsHandler(pe);
        PointsParser pathParser = new PointsParser();
        pathParser.setPointsHandler(handler);
        // The callbacks run during parse, so every point is on the element once it returns.
        pathParser.parse(pointsString);
    }

    private static class PolygonPointsHandler implements PointsHandler{
        private SvgPolygonElement polygon;

        public PolygonPointsHandler(SvgPolygonElement polygon) {
            this.polygon = polygon;
        }

        @Override
        public void endPoints() throws ParseException {

        }

        @Override
        public void point(float x, float y) throws ParseException {
            // Points are appended in source order, so 0,0 10,0 10,10 gives three calls and three
            // points.
            this.polygon.addPoint(x, y);
        }

        @Override
        public void startPoints() throws ParseException {

        }
    }
}
