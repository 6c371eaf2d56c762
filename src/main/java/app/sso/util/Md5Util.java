/*
 * Computes MD5 digests of strings as lowercase hex text: md5 encodes the input as UTF-8, md5Digest
 * hashes those bytes, and toHexString renders each byte as two hex digits.
 */
package app.sso.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * @return md5 hex string
     */
    public static String md5(String toBeMd5) {
        // Stays empty if UTF-8 encoding throws; a null input throws NullPointerException from
        // getBytes.
        String md5Str = "";
        try {
            md5Str = md5Digest(toBeMd5.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    /**
     * md5 digest
     *
     * @return the string representation of the md5 value
     */
    private static String md5Digest(byte[] raw) {
        // Null is returned if the MD5 algorithm is unavailable.
        String sig = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.reset();
            messagedigest.update(raw);
            sig = toHexString(messagedigest.digest(), "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return sig;
    }

    public static String toHexString(byte[] b, String seperator) {
        if (b == null || b.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String hexNumber;
        for (byte element : b) {
            // Masking maps each byte to 0..255, so -1 becomes "ff", while 10 gives "a" and is
            // padded below to "0a".
            hexNumber = Integer.toHexString(0xff & element);
            if (hexNumber.length() == 1) {
                sb.append('0');
            }
            sb.append(hexNumber);
            // The separator follows every byte, including the last.
            sb.append(seperator);
        }
        return sb.toString();
    }
}
