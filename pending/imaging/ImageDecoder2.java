/*
 * Bitmap to bytes for passing pictures in arguments and uploads: PNG, lossless.
 */
package imaging;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class ImageDecoder2 {
    private ImageDecoder2() {
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
