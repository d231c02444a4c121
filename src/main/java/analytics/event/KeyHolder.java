package analytics.event;

/**
 * The configured AES keys for the cuid. None is known, so it is empty until a caller sets one.
 */
public class KeyHolder {

    public static String[] aesKeys = new String[0];
}
