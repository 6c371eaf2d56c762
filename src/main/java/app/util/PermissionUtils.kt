/*
 * Checks and requests runtime permissions, and shows a dialog that cannot be dismissed any other
 * way than through its buttons, which send the user to the app's system settings page or cancel.
 * PermissionSettingListener and PermissionCancelListener handle the two buttons. Both dismiss the
 * dialog, report a result to the optional callback and may finish the activity.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.support.annotation.StringRes
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import com.sylatec.gaia.R

object PermissionUtils {

    /**
     * A null context counts as not granted, and an empty permission list counts as granted.
     */
    fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (context == null) {
            return false
        }
        for (permission in permissions) {
            val ret = ActivityCompat.checkSelfPermission(context, permission)
            // 0 is PackageManager.PERMISSION_GRANTED, so any permission in another state fails the
            // whole check.
            if (ret != 0) {
                return false
            }
        }
        return true
    }

    /**
     * The result arrives later in the activity's onRequestPermissionsResult with this requestCode.
     */
    fun requestPermissions(activity: Activity, requestCode: Int, vararg permissions: String) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * @param callback kotlin function
     */
    fun showPermissionDialogByRes(activity: Activity, @StringRes permissionTextRes: Int, finishActivity: Boolean = false, callback: ((dialog: DialogInterface, result: Boolean) -> Unit)? = null) {
        val permissionText = activity.getString(permissionTextRes)
        showPermissionDialog(activity, permissionText, finishActivity, callback)
    }

    /**
     * @param callback  kotlin function
     */
    fun showPermissionDialog(activity: Activity, permissionText: String, finishActivity: Boolean, callback: ((dialog: DialogInterface, result: Boolean) -> Unit)?) {
        // The dialog is not cancelable, so it closes only through a button, and the callback gets
        // a result from either one.
        AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.core_permission_apply))
                .setMessage(activity.getString(R.string.core_permission_setting_hint, permissionText))
                .setPositiveButton(activity.getString(R.string.core_permission_setting), PermissionSettingListener(activity, callback, finishActivity))
                .setNegativeButton(activity.getString(R.string.core_cancel), PermissionCancelListener(callback, finishActivity, activity))
                .setCancelable(false)
                .show()
    }


    /**
     * Only the first entry is checked, so the results for any further permissions are ignored. An
     * empty array gives false.
     */
    fun isGranted(grantResults: IntArray): Boolean {
        return when {
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> true
            else -> false
        }
    }

}
