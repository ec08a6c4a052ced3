/*
 * Pulls the H.264 sequence parameter set from a format's csd-0 buffer: it copies the bytes, skips
 * the Annex B start code, checks the NAL header and returns the rest.
 */
package media;

import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class SpsExtractor {

    private static final byte[] shortStartCode = {0x00, 0x00, 0x01};
    private static final byte[] longStartCode = {0x00, 0x00, 0x00, 0x01};

    public static ByteBuffer extractSps(MediaFormat format) {
        // The read-only view has its own position, so copying from it leaves the format's buffer
        // untouched.
        ByteBuffer csd = format.getByteBuffer("csd-0").asReadOnlyBuffer();
        ByteBuffer sps = ByteBuffer.allocate(csd.limit()).order(csd.order());
        sps.put(csd);
        ((Buffer) sps).flip();
        skipStartCode(sps);
        byte nalHeader = sps.get();
        // All three accepted values have NAL type 7 in the low five bits and differ only in
        // nal_ref_idc: 0x67 & 0x1F = 7.
        if (nalHeader == 0x67
                || nalHeader == 0x27
                || nalHeader == 0x47) {
            // The slice begins after the header byte, so profile_idc is at index 0 of the returned
            // buffer.
            return sps.slice();
        }
        throw new IllegalStateException("Got non SPS NAL data.");
    }

    /*
    Consumes the leading Annex B start code (three or four bytes) of the NAL unit
    and fails if neither form is present.
    */
    private static void skipStartCode(ByteBuffer nalUnit) {
        byte[] startCode = new byte[3];
        nalUnit.get(startCode);
        if (Arrays.equals(startCode, shortStartCode)) {
            return;
        }
        // if the start code wasn't a short start code, expect a
        // long start code
        byte[] longCode = Arrays.copyOf(startCode, 4);
        longCode[3] = nalUnit.get();
        if (Arrays.equals(longCode, longStartCode)) {
            return;
        }
        throw new IllegalStateException("AVC NAL start code not found in csd.");

    }

}
