/*
 * Reads a rectangle's position, size and corner radii after the shared attributes, with each value
 * set to 0 when absent.
 */
package app.svg.parser;

import com.am.svg.SvgRectElement;

import org.xmlpull.v1.XmlPullParser;

public class RectParser extends AttributeReader {
    public static void parse(XmlPullParser parser, SvgRectElement re){
        SvgElementParser.parse(parser, re);

        re.setX(getFloatAttributeOrZero(parser, "x"));
        re.setY(getFloatAttributeOrZero(parser, "y"));
        re.setWidth(getFloatAttributeOrZero(parser, "width"));
        re.setHeight(getFloatAttributeOrZero(parser, "height"));
        re.setRx(getFloatAttributeOrZero(parser, "rx"));
        re.setRy(getFloatAttributeOrZero(parser, "ry"));

        // A single given radius is copied to the other axis, so rx=5 alone gives ry=5. When both
        // are zero the corners stay square, and a negative value is never copied.
        if (re.getRx() == 0f && re.getRy() > 0f) {
            re.setRx(re.getRy());
        }
        if (re.getRy() == 0f && re.getRx() > 0f) {
            re.setRy(re.getRx());
        }
    }
}
