package analytics.event;

import android.util.Base64;

public class ByteCodec {

    /**
     * Decodes Base64 text into the bytes it carries.
     */
    public static byte[] encode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
