package com.sylatec.lesson.lessons

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cookie.WebCookies
import backend.BackendServer
import com.sylatec.core.user.UserBean
import com.sylatec.core.user.UserManager
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The stand-in server for a test class; the app reads its address from gaia.api.baseUrl. */
fun startBackend(): BackendServer = BackendServer.start().also {
    System.setProperty("gaia.api.baseUrl", it.url())
    System.setProperty("gaia.sso.baseUrl", it.url())
}

/** Runs the main looper while the background calls to the stand-in come back, until [done] or the time is up. */
fun settle(millis: Long = 5000, done: () -> Boolean = { false }): Boolean {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

/** Signs the seeded user in as the sign-in screens would leave it: the app's user record and the server's cookie. */
fun login(server: BackendServer, phone: String = "13800000000") {
    val token = server.ssoToken(phone)
    val user = server.user(phone)
    WebCookies.setCookie(server.url().trimEnd('/').substringBeforeLast(':'), "gaia_token=$token")
    UserManager.saveUser(UserBean(user.get("uid").asString, user.get("nickname").asString, null, phone, "1",
            0L, 1, true, token, true))
}

/** Texts of the shown TextViews under [view], in layout order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The first shown view under [view] whose text is [text]. */
fun withText(view: View, text: String): View? = when {
    view.visibility != View.VISIBLE -> null
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { withText(view.getChildAt(it), text) }.firstOrNull()
    else -> null
}
