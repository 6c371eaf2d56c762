// Stand-in for the push SDK (not available): initialising push does nothing.
package cn.sylatec.library.gpush;

import android.content.Context;

public final class PushRegistrar {
    public static void init(Context context, boolean debug) {
    }
}
