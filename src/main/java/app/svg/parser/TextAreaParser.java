/*
 * Fills a text area after the shared attributes with the text inside the tag, a tbreak child
 * giving a line break. It reads up to the tag's end, so the caller's next event follows it.
 */
package app.svg.parser;

import com.am.svg.SVGTextareaElement;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TextAreaParser extends AttributeReader {
    public static void parse(XmlPullParser parser, SVGTextareaElement te) throws XmlPullParserException, IOException {
        SvgElementParser.parse(parser, te);

        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
                if ("tbreak".equals(parser.getName())) {
                    text.append('\n');
                }
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        te.setText(text.toString());
    }
}
