/*
 * Fills a polyline from its points attribute once the shared attributes are read. Batik's
 * PointsParser splits the coordinate list and reports each x,y pair to the handler.
 */
package app.svg.parser;

import com.am.svg.SvgPolylineElement;

import org.apache.batik.parser.ParseException;
import org.apache.batik.parser.PointsHandler;
import org.apache.batik.parser.PointsParser;
import org.xmlpull.v1.XmlPullParser;

public class PolylineParser extends AttributeReader {
    public static void parse(XmlPullParser parser, SvgPolylineElement pe){
        SvgElementParser.parse(parser, pe);

        String pointsString = getAttribute(parser, "points");
        PolylinePointsHandler handler = new PolylinePointsHandler(pe);
        PointsParser pathParser = new PointsParser();
        pathParser.setPointsHandler(handler);
        // Parsing happens within this call, so the polyline holds every point when the method
        // returns.
        pathParser.parse(pointsString);
    }

    private static class PolylinePointsHandler implements PointsHandler{
        private SvgPolylineElement polyline;

        public PolylinePointsHandler(SvgPolylineElement polyline) {
            this.polyline = polyline;
        }

        @Override
        public void endPoints() throws ParseException {

        }

        @Override
        public void point(float x, float y) throws ParseException {
            // Each pair is appended in order, so 1,2 3,4 adds (1,2) and then (3,4).
            this.polyline.addPoint(x, y);
        }

        @Override
        public void startPoints() throws ParseException {

        }
    }
}
