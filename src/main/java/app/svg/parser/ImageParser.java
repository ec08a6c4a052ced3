/*
 * Fills an image element with its box, link and local link. It then applies the transform
 * attribute as an offset to the position and as a rotation about the centre of the box.
 */
package app.svg.parser;

import android.graphics.PointF;

import com.am.svg.SvgImageElement;

import org.xmlpull.v1.XmlPullParser;

public class ImageParser extends AttributeReader {
    public static void parse(XmlPullParser parser, SvgImageElement ie){
        SvgElementParser.parse(parser, ie);

        ie.setX(getFloatAttributeOrZero(parser, "x"));
        ie.setY(getFloatAttributeOrZero(parser, "y"));
        ie.setWidth(getFloatAttributeOrZero(parser, "width"));
        ie.setHeight(getFloatAttributeOrZero(parser, "height"));
        ie.setHref(getAttribute(parser, "xlink:href"));
        // href is used only when xlink:href is absent.
        if(ie.getHref() == null)
            ie.setHref(getAttribute(parser, "href"));
        ie.setLocalLink(getAttribute(parser, "localLink"));

        String transform = getAttribute(parser, "transform");
        if(transform != null) {
            transform = transform.replace(" ", "");
            String[] parts = transform.split("\\)");
            for (String s : parts) {
                if (s.startsWith("transform(")) {
                    // Offsets must be whole numbers because Integer.parseInt is used.
                    // transform(10,20) adds 10 to x and 20 to y, and a single value shifts only x.
                    String[] trans = s.replace("transform(", "").replace(")", "").split(",");
                    if (trans.length == 2) {
                        ie.setX(ie.getX() + Integer.parseInt(trans[0]));
                        ie.setY(ie.getY() + Integer.parseInt(trans[1]));
                    } else if (trans.length == 1) {
                        ie.setX(ie.getX() + Integer.parseInt(trans[0]));
                    }
                } else if (s.startsWith("scaleTo(")) {
                } else if (s.startsWith("rotate")) {
                    String[] rotation = s.replace("rotate(", "").replace(")", "").split(",");
                    // The centre uses the position after any earlier shift, so the order of pieces
                    // matters. At 0,0 with size 100x50, transform(10,20)rotate(30) centres at
                    // (60,45). The angle is truncated to an int.
                    ie.setCenterPt(new PointF(ie.getX() + ie.getWidth() / 2, ie.getY() + ie.getHeight() / 2));
                    if (rotation.length >= 1) {
                        ie.setRotation((int) Float.parseFloat(rotation[0]));
                    }
                }
            }
        }
    }
}
