/*
 * Turns a contact's picture into bytes that fit a Bundle or a request body (PNG), and back.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public final class ImageDecoder2 {

    private ImageDecoder2() {
    }

    /** The picture as PNG bytes; null for no picture. */
    public static byte[] toByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The picture that the bytes hold; null when there are none or they are not an image. */
    public static Bitmap decode(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
