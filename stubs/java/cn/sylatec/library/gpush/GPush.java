// Stand-in for the push SDK's registration (no push service here): registering does nothing.
package cn.sylatec.library.gpush;

import android.content.Context;

public class GPush {

    public static void register(Context context) {
    }
}
