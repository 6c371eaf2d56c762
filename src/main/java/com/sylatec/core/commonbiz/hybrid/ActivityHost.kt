package com.sylatec.core.commonbiz.hybrid

import android.app.Activity
import android.content.Intent

/**
 * 给 JS 交互处理用的页面：可跳转，并可取回跳转页面的结果
 */
interface ActivityHost {

    val activity: Activity

    fun startActivityForResult(intent: Intent, requestCode: Int, callback: (resultCode: Int, data: Intent?) -> Unit)
}
