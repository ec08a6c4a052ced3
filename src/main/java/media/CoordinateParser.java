/*
 * Extracts the first pair of explicitly signed numbers from a string. It returns null for null
 * input, for no match, or when a number cannot be parsed.
 */
package media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoordinateParser {

    private final Pattern pattern = Pattern.compile("([+\\-][0-9.]+)([+\\-][0-9.]+)");

    public float[] parse(String input) {
        if (input == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(input);
        // find() scans the whole string: "+59.33+018.07/" gives [59.33, 18.07], while "+1.2.3-4"
        // matches but fails parsing, so the result is null.
        if (matcher.find() && matcher.groupCount() == 2) {
            String x = matcher.group(1);
            String y = matcher.group(2);
            try {
                return new float[]{Float.parseFloat(x), Float.parseFloat(y)};
            } catch (NumberFormatException ignored) {

            }
        }
        return null;

    }

}
