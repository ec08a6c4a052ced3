/*
 * Copies the current ellipse tag into an ellipse element after the shared attributes, and reads an
 * absent cx, cy, rx or ry as 0.
 */
package app.svg.parser;

import com.am.svg.SvgEllipseElement;

import org.xmlpull.v1.XmlPullParser;

public class EllipseParser extends AttributeReader {
    public static void parse(XmlPullParser parser, SvgEllipseElement ee){
        SvgElementParser.parse(parser, ee);

        ee.setCx(getFloatAttributeOrZero(parser, "cx"));
        ee.setCy(getFloatAttributeOrZero(parser, "cy"));
        ee.setRx(getFloatAttributeOrZero(parser, "rx"));
        ee.setRy(getFloatAttributeOrZero(parser, "ry"));
    }
}
