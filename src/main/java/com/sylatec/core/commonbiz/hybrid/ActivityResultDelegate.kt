package com.sylatec.core.commonbiz.hybrid

import android.app.Activity
import android.content.Intent
import android.util.SparseArray

/**
 * 页面的 onActivityResult 转到发起跳转时登记的回调
 */
class ActivityResultDelegate(override val activity: Activity) : ActivityHost {

    private val callbacks = SparseArray<(Int, Intent?) -> Unit>()

    override fun startActivityForResult(intent: Intent, requestCode: Int, callback: (resultCode: Int, data: Intent?) -> Unit) {
        callbacks.put(requestCode, callback)
        activity.startActivityForResult(intent, requestCode)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = callbacks.get(requestCode) ?: return
        callbacks.remove(requestCode)
        callback(resultCode, data)
    }
}
