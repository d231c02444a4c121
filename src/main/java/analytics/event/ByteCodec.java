package analytics.event;

import android.util.Base64;

public class ByteCodec {

    /**
     * Encodes bytes as Base64 text on one line.
     */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
