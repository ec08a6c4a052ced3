/*
 * Reads the attributes that every shape shares: id and style, stroke settings taken from the
 * element's style sheet, and all remaining attributes as a name-value map. Each shape parser calls
 * this before it reads its own attributes.
 */
package app.svg.parser;

import android.graphics.Paint;

import com.am.svg.SvgElement;
import com.belrazo.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SvgElementParser extends AttributeReader {
    private static final String TAG = "SvgElementParser";

    public static void parse(XmlPullParser parser, SvgElement se){
        String id = getAttribute(parser, "id");
        String style = getAttribute(parser, "style");
        se.setId(id);
        se.setStyle(style);

        SvgElement.StyleSheet styleSheet = se.getStyles();
        if(styleSheet != null) {
            // An exception in any style step is logged and skips the style steps after it, but the
            // attribute map below is still built.
            try {
                String value = styleSheet.getStyle("stroke-opacity");
                if (value != null && !value.equals("${stroke-opacity}")) {
                    // Opacity 0..1 becomes alpha 0..255 by truncation, so 0.5 gives 127. The
                    // literal text ${stroke-opacity} leaves alpha unchanged.
                    se.setStrokeAlpha((int)(Float.parseFloat(value) * 255));
                }
                value = styleSheet.getStyle("stroke-width");
                if (value != null) {
                    // A px suffix is stripped and the width is truncated, so 2.5px gives 2.
                    se.setStrokeWidth((int)Float.parseFloat(value.toLowerCase().replaceAll("px", "")));
                } else {
                    se.setStrokeWidth(0);
                }
                // This is checked after stroke-width, so stroke none always ends with width 0.
                value = styleSheet.getStyle("stroke");
                if (value != null) {
                    if(value.toLowerCase().equals("none")){
                        se.setStrokeWidth(0);
                    }
                }
                // Cap values other than round and butt leave the cap as it was.
                value = styleSheet.getStyle("stroke-linecap");
                if (value != null) {
                    if(value.equalsIgnoreCase("round")) {
                        se.setStrokeCap(Paint.Cap.ROUND);
                    }else if(value.equalsIgnoreCase("butt")) {
                        se.setStrokeCap(Paint.Cap.BUTT);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error when parse svg", e);
            }
        }
        try{
            // other attributes
            int count = parser.getAttributeCount();
            Map<String, String> attrs = new HashMap<String, String>();
            String name = null;
            // Names are compared against id and style without regard to case, and a repeated name
            // keeps its last value.
            for(int i = 0; i < count; i++){
                name = parser.getAttributeName(i);
                if(name != null && !name.equalsIgnoreCase("id") && !name.equalsIgnoreCase("style"))
                    attrs.put(name, parser.getAttributeValue(i));
            }
            se.setOtherAttributes(attrs);
        }catch(Exception e){

        }
    }
}
