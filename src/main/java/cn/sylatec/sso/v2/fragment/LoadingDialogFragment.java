package cn.sylatec.sso.v2.fragment;

import android.support.v4.app.FragmentManager;

import com.sylatec.core.widget.CoreLoadingDialogFragment;

/**
 * The sign-in screens' name for the app's loading dialog, with the call forms they use.
 */
public class LoadingDialogFragment extends CoreLoadingDialogFragment {

    public static void show(String message, FragmentManager fragmentManager) {
        showLoading(message, fragmentManager);
    }

    public static void show(String message, FragmentManager fragmentManager, boolean dismissable) {
        showLoading(message, fragmentManager, dismissable);
    }

    public static void dismiss(FragmentManager fragmentManager) {
        dismissLoading(fragmentManager);
    }

    public static void showDialog(String message, FragmentManager fragmentManager) {
        showLoading(message, fragmentManager);
    }

    public static void dismissDialog(FragmentManager fragmentManager) {
        dismissLoading(fragmentManager);
    }
}
