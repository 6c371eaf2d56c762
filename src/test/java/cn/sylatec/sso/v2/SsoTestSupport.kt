package cn.sylatec.sso.v2

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Waits for the stand-in's answers on the main looper and types into the sign-in screens. */
object SsoTestSupport {

    /** Runs the main looper until [done] holds (the HTTP calls answer on OkHttp's threads). */
    fun waitFor(done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    fun type(root: Activity, id: Int, text: String) {
        root.findViewById<EditText>(id).setText(text)
    }

    fun type(root: View, id: Int, text: String) {
        root.findViewById<EditText>(id).setText(text)
    }
}
