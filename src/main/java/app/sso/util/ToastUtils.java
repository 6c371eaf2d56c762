/*
 * Shows short toasts in four styles through ToastMaker. Each style has a string-resource overload
 * that resolves the text and calls the String overload, and every method does nothing when the
 * context is null.
 */
package app.sso.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import toast.ToastMaker;

public class ToastUtils {
    /**
     * A resource id that does not exist makes getString throw Resources.NotFoundException.
     */
    public static void showToast(Context context, @StringRes int resId) {
        if (context != null) {
            ToastUtils.showToast(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null) {
            // All toasts use Toast.LENGTH_SHORT; the final false is passed unchanged to the three
            // styled ToastMaker factories.
            ToastMaker.makeToast(context, text, Toast.LENGTH_SHORT, false)
                    .show();
        }
    }

    public static void showInfoToast(Context context, @StringRes int resId) {
        if (context != null) {
            ToastUtils.showInfoToast(context, context.getString(resId));
        }
    }

    public static void showInfoToast(Context context, String text) {
        if (context != null) {
            ToastMaker.makeInfoToast(context, text, Toast.LENGTH_SHORT, false)
                    .show();
        }
    }

    public static void showWarningToast(Context context, @StringRes int resId) {
        if (context != null) {
            ToastUtils.showWarningToast(context, context.getString(resId));
        }
    }

    public static void showWarningToast(Context context, String text) {
        if (context != null) {
            ToastMaker.makeWarningToast(context, text, Toast.LENGTH_SHORT, false)
                    .show();
        }
    }

    public static void showSimpleToast(Context context, @StringRes int resId) {
        if (context != null) {
            ToastUtils.showSimpleToast(context, context.getString(resId));
        }
    }

    public static void showSimpleToast(Context context, String text) {
        if (context != null) {
            // The simple style takes no final flag, unlike the other three.
            ToastMaker.makeSimpleToast(context, text, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
