/*
 * Helpers for tests that run the app against the local backend. startBackend points both base URLs
 * at the server through system properties, and settle pumps the main looper so that replies posted
 * from background threads are delivered. login, buy and bindInProcess put the app into a
 * signed-in, paying or bound state through the app's own code. texts and withText read the visible
 * view tree.
 */
package backend

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.user.UserManager
import com.sylatec.lesson.pay.data.model.request.RequestAddToCartBean
import com.sylatec.lesson.pay.data.model.request.RequestCreateOrderBean
import com.sylatec.lesson.pay.data.remote.PayService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import user.repository.UserRepository
import com.sylatec.gaia.user.data.remote.UserService
import java.util.concurrent.TimeUnit

/** Starts the stand-in server for a test class and points the app's API settings at it. */
fun startBackend(): BackendServer = BackendServer.start().also {
    System.setProperty("gaia.api.baseUrl", it.url())
    System.setProperty("gaia.sso.baseUrl", it.url())
}

/** Runs the main looper while calls to the stand-in come back on background threads, until [done] or the time is up. */
fun settle(millis: Long = 5000, done: () -> Boolean = { false }): Boolean {
    val end = System.currentTimeMillis() + millis
    // Each round advances the looper clock by 100 ms and sleeps 20 ms of real time; with the
    // default done the loop runs the full 5 s and returns false.
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

/** Signs a seeded user in as the login screen ends: the app loads the user with the SSO token, which saves it. */
fun login(server: BackendServer, phone: String = "13800000000") {
    val service = BaseApplication.instance.coreComponent.retrofit.create(UserService::class.java)
    UserRepository(service).fetchUserInfo(server.ssoToken(phone)).blockingFirst()
}

/** The signed-in user buys a column through the pay routes (cart, order), unless it has it; the test's own markOrderPaid stands for the payment. */
fun buy(server: BackendServer, columnId: String) {
    // Returning early when the purchased list already has the column makes a second buy do
    // nothing. The !! calls throw if nobody is signed in or the backend lacks the user.
    if (server.user(UserManager.getLoginUser()!!.userId)!!.getAsJsonArray("purchased").any { it.asString == columnId }) return
    val pay = BaseApplication.instance.coreComponent.retrofit.create(PayService::class.java)
    pay.addToCart(RequestAddToCartBean(columnId, 1)).flatMap { pay.requestOrder() }.blockingFirst()
    server.markOrderPaid(pay.createOrder(RequestCreateOrderBean("wx_app", "")).blockingFirst().id)
}

/** Creates the app's [type] service and binds it in process, as the system does for the app's bindService. */
fun <T : Service> bindInProcess(type: Class<T>): T {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(app, type)
    val service = Robolectric.buildService(type, intent).create().get()
    // Maps this intent to the created service's binder, so a bindService with an equal intent
    // connects to this instance rather than making another.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, type), service.onBind(intent))
    return service
}

/** Texts of the shown TextViews under [view], in layout order. */
fun texts(view: View): List<String> = when {
    // A view that is not VISIBLE hides its whole subtree; a TextView, including subclasses such as
    // Button, is a leaf.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The first shown view under [view] whose text is [text]. */
fun withText(view: View, text: String): View? = when {
    view.visibility != View.VISIBLE -> null
    view is TextView && view.text.toString() == text -> view
    // asSequence stops the depth-first search at the first match in child order.
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { withText(view.getChildAt(it), text) }.firstOrNull()
    else -> null
}
