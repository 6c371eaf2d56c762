/*
 * Handles the cancel button of the permission dialog: it dismisses the dialog, reports false to
 * the optional callback and, if asked, finishes the activity.
 */
package app.util

import android.app.Activity
import android.content.DialogInterface

internal class PermissionCancelListener(private val callback: ((dialog: DialogInterface, result: Boolean) -> Unit)?, private val finishActivity: Boolean, private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        callback?.invoke(dialog, false)
        if (finishActivity) {
            activity.finish()
        }
    }
}
