/*
 * Builds an SvgImage from SVG markup in one forward pass of a pull parser. Start tags and group
 * end tags are acted on. The svg tag sets the image size, and each known shape tag gets a new element that its
 * parser fills. That element is attached either to the image root or to the current group with a
 * parent link, and is then finished. A g tag creates a group that becomes the current group until
 * its end tag restores the previous one, and unknown tags and other end tags are passed over.
 */
package app.svg.parser;

import com.am.svg.SVGTextareaElement;
import com.am.svg.SvgAudioElement;
import com.am.svg.SvgCircleElement;
import com.am.svg.SvgEllipseElement;
import com.am.svg.SvgGroupElement;
import com.am.svg.SvgImage;
import com.am.svg.SvgImageElement;
import com.am.svg.SvgLineElement;
import com.am.svg.SvgPathElement;
import com.am.svg.SvgPolygonElement;
import com.am.svg.SvgPolylineElement;
import com.am.svg.SvgRectElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SvgParser extends AttributeReader {

    /**
     * The stream is read as UTF-8 and is left open for the caller to close.
     */
    public static SvgImage parseStream(InputStream inputStream) throws XmlPullParserException, IOException {
        SvgImage image = new SvgImage();
        // The factory keeps its default settings, so the parser is not namespace-aware and
        // prefixed names such as xlink:href are matched as written.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, "utf-8");

        // The loop starts from the current event, which is START_DOCUMENT for fresh input, and
        // advances with next() at the bottom until END_DOCUMENT.
        int event = parser.getEventType();
        // elements are added to the most recently opened group, if any
        SvgGroupElement ge = null;
        ArrayList<SvgGroupElement> openGroups = new ArrayList<>();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                // Without namespace processing, getName returns the tag name as written, including
                // any prefix.
                String tag = parser.getName();
                if ("svg".equals(tag)) {
                    // width and height must be present and be plain numbers; otherwise
                    // getFloatAttribute throws and the whole parse fails.
                    image.setWidth(getFloatAttribute(parser, "width"));
                    image.setHeight(getFloatAttribute(parser, "height"));
                } else if ("path".equals(tag)) {
                    SvgPathElement pe = new SvgPathElement();
                    PathElementParser.parse(parser, pe);
                    // Elements that come before any g go to the image root. Later ones join the
                    // current group and point back to it.
                    if(ge == null)
                        image.addElement(pe);
                    else {
                        ge.getChildrens().add(pe);
                        pe.setParent(ge);
                    }
                    // finishParser runs after the element is attached, once the parent link has
                    // been set.
                    pe.finishParser();
                } else if ("rect".equals(tag)) {
                    SvgRectElement re = new SvgRectElement();
                    RectParser.parse(parser, re);
                    if(ge == null)
                        image.addElement(re);
                    else {
                        ge.getChildrens().add(re);
                        re.setParent(ge);
                    }
                    re.finishParser();
                } else if ("circle".equals(tag)) {
                    SvgCircleElement ce = new SvgCircleElement();
                    CircleParser.parse(parser, ce);
                    if(ge == null)
                        image.addElement(ce);
                    else {
                        ge.getChildrens().add(ce);
                        ce.setParent(ge);
                    }
                    ce.finishParser();
                } else if ("ellipse".equals(tag)) {
                    SvgEllipseElement ee = new SvgEllipseElement();
                    EllipseParser.parse(parser, ee);
                    if(ge == null)
                        image.addElement(ee);
                    else {
                        ge.getChildrens().add(ee);
                        ee.setParent(ge);
                    }
                    ee.finishParser();
                } else if ("line".equals(tag)) {
                    SvgLineElement le = new SvgLineElement();
                    LineParser.parse(parser, le);
                    if(ge == null)
                        image.addElement(le);
                    else {
                        ge.getChildrens().add(le);
                        le.setParent(ge);
                    }
                    le.finishParser();
                } else if ("polyline".equals(tag)) {
                    SvgPolylineElement pe = new SvgPolylineElement();
                    PolylineParser.parse(parser, pe);
                    if(ge == null)
                        image.addElement(pe);
                    else {
                        ge.getChildrens().add(pe);
                        pe.setParent(ge);
                    }
                    pe.finishParser();
                } else if ("polygon".equals(tag)) {
                    SvgPolygonElement pe = new SvgPolygonElement();
                    PolygonParser.parse(parser, pe);
                    if(ge == null)
                        image.addElement(pe);
                    else {
                        ge.getChildrens().add(pe);
                        pe.setParent(ge);
                    }
                    pe.finishParser();
                } else if ("textArea".equals(tag)) {
                    SVGTextareaElement pe = new SVGTextareaElement();
                    TextAreaParser.parse(parser, pe);
                    if(ge == null)
                        image.addElement(pe);
                    else {
                        ge.getChildrens().add(pe);
                        pe.setParent(ge);
                    }
                    pe.finishParser();
                } else if ("image".equals(tag)) {
                    SvgImageElement ie = new SvgImageElement();
                    ImageParser.parse(parser, ie);
                    if(ge == null)
                        image.addElement(ie);
                    else {
                        ge.getChildrens().add(ie);
                        ie.setParent(ge);
                    }
                    ie.finishParser();
                } else if ("audio".equals(tag)) {
                    SvgAudioElement ae = new SvgAudioElement();
                    AudioParser.parse(parser, ae);
                    // For audio, finishParser runs before the element is attached, so the parent
                    // is not yet set when it runs.
                    ae.finishParser();
                    if(ge == null)
                        image.addElement(ae);
                    else {
                        ge.getChildrens().add(ae);
                        ae.setParent(ge);
                    }
                }
                // Group
                else if ("g".equals(tag)) {
                    SvgGroupElement newge = new SvgGroupElement();
                    GroupParser.parse(parser, newge);
                    if(ge == null)
                        image.addElement(newge);
                    else {
                        ge.getChildrens().add(newge);
                        newge.setParent(ge);
                    }
                    // The child list is created before the group becomes current, so the later
                    // adds through ge.getChildrens() have a list to go into.
                    newge.setChildens(new ArrayList<>());
                    newge.finishParser();
                    // A nested group is attached under the previous current group before it takes
                    // that group's place.
                    openGroups.add(ge);
                    ge = newge;
                }
            } else if (event == XmlPullParser.END_TAG && "g".equals(parser.getName())) {
                ge = openGroups.remove(openGroups.size() - 1);
            }
            event = parser.next();
        }
        return image;
    }

    public static SvgImage parseString(String xml) throws XmlPullParserException, IOException {
        // The text is encoded as UTF-8 to match the encoding given to setInput.
        return parseStream(new ByteArrayInputStream( xml.getBytes( "UTF8" ) ));
    }
}
