/*
 * Handles the settings button of the permission dialog. It opens this app's system details page,
 * where the user can change permissions, then dismisses the dialog and, if asked, finishes the
 * activity.
 */
package app.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

//在app设置界面对权限进行设置
internal class PermissionSettingListener(private val activity: Activity, private val callback: ((dialog: DialogInterface, result: Boolean) -> Unit)?, private val finishActivity: Boolean) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.parse("package:" + activity.packageName)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
        dialog.dismiss()
        // true only means the user chose settings; whether a permission was granted has to be
        // checked again later.
        callback?.invoke(dialog, true)
        if (finishActivity) {
            activity.finish()
        }
    }
}
