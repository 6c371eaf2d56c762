package cn.sylatec.sso.v2

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.BackendServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in server for the sign-in tests and waits for its answers on the main looper. */
object SsoTestSupport {

    fun startServer(): BackendServer {
        val server = BackendServer.start()
        System.setProperty("gaia.sso.baseUrl", server.url())
        System.setProperty("gaia.api.baseUrl", server.url())
        return server
    }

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
