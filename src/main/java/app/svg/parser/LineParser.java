/*
 * Copies the two end points of the current line tag into a line element after the shared
 * attributes, and treats an absent coordinate as 0.
 */
package app.svg.parser;

import com.am.svg.SvgLineElement;

import org.xmlpull.v1.XmlPullParser;

public class LineParser extends AttributeReader {
    public static void parse(XmlPullParser parser, SvgLineElement le){
        SvgElementParser.parse(parser, le);

        le.setX1(getFloatAttributeOrZero(parser, "x1"));
        le.setY1(getFloatAttributeOrZero(parser, "y1"));
        le.setX2(getFloatAttributeOrZero(parser, "x2"));
        le.setY2(getFloatAttributeOrZero(parser, "y2"));
    }
}
