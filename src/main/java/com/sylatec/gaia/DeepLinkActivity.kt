/*
 * Turns a deep link URI into a screen. Path segments are read as key/value pairs; if checkAndLogin
 * returns false, nothing is routed. A class screen opens when both column and course ids are
 * present, and a column screen when only the column id is. Every path ends by finishing this
 * activity.
 */
package com.sylatec.gaia

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.sylatec.core.base.BaseActivity
import com.sylatec.core.user.UserManager
import com.sylatec.lesson.detail.biz.clazz.ClassActivity
import com.sylatec.lesson.detail.biz.column.ColumnActivity

class DeepLinkActivity : BaseActivity() {

    private var uri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        uri = intent.data

        routeDeepLink()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        uri = intent?.data
        routeDeepLink()
    }

    // Path segments come in key/value pairs, e.g. /column/{id}/course/{id}
    private fun routeDeepLink() {
        val pathSegments = uri?.pathSegments
        val map = hashMapOf<String, String>()
        var index = 0
        var key = ""
        // Example: /column/12/course/34 gives {column=12, course=34}. An odd last segment is a key
        // with no value and is dropped, and a repeated key keeps its last value.
        if (pathSegments != null) {
            for (segment in pathSegments) {
                if (index++ % 2 == 0) {
                    key = segment
                } else {
                    map[key] = segment
                }
            }
        }
        val columnId = map["column"]
        val courseId = map["course"]

        if (!UserManager.checkAndLogin(this@DeepLinkActivity)) {
            finish()
            return
        }

        // Both ids win over the column alone, so a course link never falls through to the column
        // screen.
        if (!columnId.isNullOrBlank() && !courseId.isNullOrBlank()) {
            ClassActivity.startWithColumn(this@DeepLinkActivity, columnId!!, courseId!!)
            finish()
            return
        }
        if (!columnId.isNullOrBlank()) {
            ColumnActivity.start(this@DeepLinkActivity, columnId!!)
        }
        finish()
    }

}
