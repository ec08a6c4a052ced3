/*
 * Fills an audio element from the current tag: first the shared id and style data, then the level,
 * the link and the type.
 */
package app.svg.parser;

import com.am.svg.SvgAudioElement;

import org.xmlpull.v1.XmlPullParser;

public class AudioParser extends AttributeReader {
    public static void parse(XmlPullParser parser, SvgAudioElement ae){
        SvgElementParser.parse(parser, ae);

        ae.setAudioLevel(getFloatAttributeOrZero(parser, "audio-level"));
        // xlink:href wins over href, and when neither is present setHref is never called.
        if(getAttribute(parser, "xlink:href") != null)
            ae.setHref(getAttribute(parser, "xlink:href"));
        else if(getAttribute(parser, "href") != null)
            ae.setHref(getAttribute(parser, "href"));
        ae.setAudioType(getAttribute(parser, "type"));
    }
}
