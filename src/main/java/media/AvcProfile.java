/*
 * Reads profile_idc as the first byte of an SPS payload, such as extractSps returns, and gives it
 * a readable name.
 */
package media;

import java.nio.ByteBuffer;

public class AvcProfile {

    public static byte getProfileIdc(ByteBuffer sps) {
        return sps.get(0);
    }

    public static String profileName(byte profileIdc) {
        switch (profileIdc) {
            case 66:
                return "Baseline Profile";
            case 77:
                return "Main Profile";
            case 88:
                return "Extended Profile";
            case 100:
                return "High Profile";
            default:
                // The byte is signed, so values over 127 print as negative numbers, e.g. -112.
                return "Unknown Profile (" + profileIdc + ")";
        }
    }
}
