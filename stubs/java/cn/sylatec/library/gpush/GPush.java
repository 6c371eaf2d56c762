// Stand-in for the push SDK (not available): registering the device for push does nothing.
package cn.sylatec.library.gpush;

import android.content.Context;

public final class GPush {
    public static void register(Context context) {
    }
}
