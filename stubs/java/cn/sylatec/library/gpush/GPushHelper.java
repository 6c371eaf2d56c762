// Stand-in for the push SDK (not available): no push service here, so nothing to unregister.
package cn.sylatec.library.gpush;

import android.content.Context;

public final class GPushHelper {
    public static void onLogout(Context context) {
    }
}
