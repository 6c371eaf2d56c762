package app.sso.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class StringUtils {

    public static String randomString(int length) {
        final String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Each character is drawn uniformly from the 62 alphanumerics. Length 0 gives "", and a
        // negative length throws NegativeArraySizeException.
        StringBuilder result = new StringBuilder(length);
        Random random = new Random();

        for (int i = 0; i < length; i++) {
            result.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return result.toString();
    }

    /**
     * encode url value with default utf-8
     *
     * @return encoded url string, ignore possible exceptions, simply return empty string instead
     */
    public static String urlEncode(String value) {
        String encoded = "";

        try {
            // UTF-8 is always available, so the empty fallback should not occur. Spaces are
            // encoded as '+', not %20.
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {

        }

        return encoded;
    }
}
