/*
 * Shows short toasts using the application instance from BaseApplication, so no activity is
 * needed.
 */
package app.util

import android.support.annotation.StringRes
import android.widget.Toast
import com.sylatec.core.base.BaseApplication

object ToastUtils {

    /**
     * A null message is skipped instead of shown.
     */
    fun showToast(s: String?) {
        if (s != null) {
            Toast.makeText(BaseApplication.instance, s, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToastRes(@StringRes resId: Int) {
        Toast.makeText(BaseApplication.instance, resId, Toast.LENGTH_SHORT).show()
    }

}
