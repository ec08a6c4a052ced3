/*
 * Copies the current circle tag into a circle element after the shared attributes, and an absent
 * cx, cy or r becomes 0.
 */
package app.svg.parser;

import com.am.svg.SvgCircleElement;

import org.xmlpull.v1.XmlPullParser;

public class CircleParser extends AttributeReader {
    public static void parse(XmlPullParser parser, SvgCircleElement ce){
        SvgElementParser.parse(parser, ce);

        ce.setCx(getFloatAttributeOrZero(parser, "cx"));
        ce.setCy(getFloatAttributeOrZero(parser, "cy"));
        ce.setR(getFloatAttributeOrZero(parser, "r"));
    }
}
