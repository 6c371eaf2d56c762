// Stand-in for the push SDK (not available): registering the device for push does nothing, and no message is ever
// delivered. It names the broadcast the SDK sends when a notification is tapped: its action and the message's link.
package cn.sylatec.library.gpush;

import android.content.Context;

public final class GPush {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.sylatec.library.gpush.NOTIFICATION_OPENED";
    public static final String EXTRA_URL = "url";

    public static void register(Context context) {
    }
}
