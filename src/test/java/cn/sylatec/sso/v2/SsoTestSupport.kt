/*
 * Helpers shared by the sign-in tests: a bounded wait on the main looper, and typing into EditText
 * fields found by id under an activity or a view.
 */
package cn.sylatec.sso.v2

import android.app.Activity
import android.view.View
import android.widget.EditText
import backend.settle
import org.junit.Assert.fail

/** Waits for the stand-in's answers on the main looper and types into the sign-in screens. */
object SsoTestSupport {

    /** Runs the main looper until [done] holds (the HTTP calls answer on OkHttp's threads). */
    fun waitFor(done: () -> Boolean) {
        // 10000 is the limit handed to settle; a false result fails the test.
        if (!settle(10000, done)) fail("timed out")
    }

    fun type(root: Activity, id: Int, text: String) {
        root.findViewById<EditText>(id).setText(text)
    }

    fun type(root: View, id: Int, text: String) {
        root.findViewById<EditText>(id).setText(text)
    }
}
