/*
 * Reads a group's shared attributes, then takes its scale and rotation out of the transform
 * attribute.
 */
package app.svg.parser;

import android.graphics.PointF;

import com.am.svg.SvgGroupElement;

import org.xmlpull.v1.XmlPullParser;

public class GroupParser extends AttributeReader {
    public static void parse(XmlPullParser parser, SvgGroupElement ge){
        SvgElementParser.parse(parser, ge);

        String transform = getAttribute(parser, "transform");
        if(transform != null) {
            // Spaces are removed and the text is split at each closing bracket, so scale(2)
            // rotate(45, 10, 20) becomes the pieces scale(2 and rotate(45,10,20.
            transform = transform.replace(" ", "");
            String[] parts = transform.split("\\)");
            for (String s : parts) {
                if (s.startsWith("transform(")) {
                } else if (s.startsWith("scale(")) {
                    String[] scale = s.replace("scale(", "").replace(")", "").split(",");
                    if (scale.length >= 1) {
                        ge.setScale(Float.parseFloat(scale[0]));
                    } else {
                        ge.setScale(0);
                    }
                } else if (s.startsWith("rotate")) {
                    // The first number is the angle. With at least three numbers, the next two
                    // give the centre, truncated to whole values, so rotate(45,10.7,20) centres at
                    // (10,20). Otherwise the centre is (0,0).
                    String[] rotation = s.replace("rotate(", "").replace(")", "").split(",");
                    if (rotation.length >= 1) {
                        ge.setRotation(Float.parseFloat(rotation[0]));
                    } else {
                        ge.setRotation(0);
                    }
                    if (rotation.length >= 3) {
                        ge.setCenterPt(new PointF((int) Float.parseFloat(rotation[1]), (int) Float.parseFloat(rotation[2])));
                    } else {
                        ge.setCenterPt(new PointF(0, 0));
                    }
                }
            }
        }
    }
}
