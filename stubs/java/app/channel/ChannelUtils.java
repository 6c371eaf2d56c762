// Stand-in for the APK channel reader (the channel is written into a signed APK by a packaging tool that this build
// does not use): no channel is found, so callers fall back to their defaults.
package app.channel;

import android.content.Context;

public final class ChannelUtils {
    private ChannelUtils() {
    }

    public static String read(Context context) {
        return null;
    }

    public static String getChannel(Context context) {
        return read(context);
    }
}
