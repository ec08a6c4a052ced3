/*
 * Static helpers, inherited by every element parser, read attributes of the tag the pull parser is
 * currently positioned on.
 */
package app.svg.parser;

import org.xmlpull.v1.XmlPullParser;

public class AttributeReader {
    protected static float getFloatAttribute(XmlPullParser parser, String key){
        // Absent or non-numeric values make Float.valueOf throw, so callers need the attribute to
        // be present.
        return Float.valueOf(getAttribute(parser, key));
    }

    protected static float getFloatAttributeOrZero(XmlPullParser parser, String key){
        String value = getAttribute(parser, key);
        // An absent attribute gives 0, but a present non-numeric one still throws.
        return value == null ? 0.0f: Float.valueOf(value);
    }

    protected static String getAttribute(XmlPullParser parser, String key){
        return parser.getAttributeValue(null, key);
    }
}
