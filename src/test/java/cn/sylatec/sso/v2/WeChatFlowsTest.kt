/*
 * Covers WeChat sign-in and binding without a WeChat app. The test posts the SendAuth answer as a
 * sticky EventBus event, and the waiting screen picks it up in place of a real reply. setUp clears
 * the session and every sticky event, because a sticky answer left over from one test would be
 * delivered to the next test's screen. start() records each controller so tearDown can pause and
 * stop it. The tests check which screen follows, the result code and what the backend stored.
 */
package cn.sylatec.sso.v2

import android.app.Activity
import backend.BackendServer
import backend.startBackend
import cn.sylatec.sso.v2.SsoTestSupport.waitFor
import cn.sylatec.sso.v2.activity.SSOCompleteActivity
import cn.sylatec.sso.v2.activity.SSOWeChatBindActivity
import cn.sylatec.sso.v2.activity.SSOWeChatLoginActivity
import cn.sylatec.sso.v2.http.ApiClient
import com.sylatec.gaia.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sso.SessionManager

/** WeChat sign-in and binding: no WeChat app here, so the tests give the auth answer themselves. */
@RunWith(RobolectricTestRunner::class)
class WeChatFlowsTest {

    private lateinit var server: BackendServer
    private val session get() = SessionManager.getInstance(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        server = startBackend()
        session.logout()
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * Holds the controllers built by start(); screens built directly in a test are stopped by that
     * test.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /** Stopped after the test, so no screen stays subscribed to the bus of the next test. */
    private fun <T : Activity> start(type: Class<T>): T =
            Robolectric.buildActivity(type).also { started += it }.setup().get()

    @After
    fun tearDown() {
        started.forEach { it.pause().stop() }
        server.stop()
    }

    /**
     * Builds the answer WXEntryActivity would receive. errCode defaults to success.
     */
    private fun authAnswer(code: String?, errCode: Int = BaseResp.ErrCode.ERR_OK) = SendAuth.Resp().apply {
        this.errCode = errCode
        this.code = code
    }

    @Test
    fun authAnswerIsPostedForTheWaitingScreen() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        val resp = authAnswer("c1")
        entry.onResp(resp)
        // getStickyEvent must return the very same object, so the entry screen posts the answer
        // unchanged.
        assertSame(resp, EventBus.getDefault().getStickyEvent(SendAuth.Resp::class.java))
        assertTrue(entry.isFinishing)
    }

    @Test
    fun newWeChatUserIsSignedInAndAskedForAPhone() {
        val login = start(SSOWeChatLoginActivity::class.java)
        // Posted after the screen started; as a sticky event it is delivered whether the screen
        // registered before or after the post.
        EventBus.getDefault().postSticky(authAnswer("c2"))
        waitFor { shadowOf(login).peekNextStartedActivityForResult() != null }
        // A new WeChat user goes on to SSOCompleteActivity, which receives a non-empty temporary
        // token.
        val next = shadowOf(login).nextStartedActivityForResult
        assertEquals(SSOCompleteActivity::class.java.name, next.intent.component!!.className)
        assertTrue(next.intent.getStringExtra("tempToken")!!.isNotEmpty())
    }

    @Test
    fun cancelledAuthLeavesTheUserSignedOut() {
        val login = start(SSOWeChatLoginActivity::class.java)
        EventBus.getDefault().postSticky(authAnswer("c4", BaseResp.ErrCode.ERR_USER_CANCEL))
        waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
        // A cancelled answer must not reach the backend: no request to the token path is recorded.
        assertEquals(null, server.lastHeaders("api/oauth/wechat/token"))
    }

    @Test
    fun aServerErrorOnTheBindCheckOrTheLoginEndsTheSignIn() {
        for (path in listOf("api/wechat/check", "api/wechat/login")) {
            // Sets one failure on that path, so each round fails a different step: the check
            // first, then the login.
            server.failNext(path, 1)
            val screen = Robolectric.buildActivity(SSOWeChatLoginActivity::class.java).setup()
            EventBus.getDefault().postSticky(authAnswer("c5"))
            waitFor { screen.get().isFinishing }
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).resultCode)
            // Stopped inside the loop, so the first screen is no longer listening when the second
            // answer is posted.
            screen.pause().stop()
        }
    }

    @Test
    fun bindWeChatToTheSignedInAccount() {
        // Signs tester in through the API first, so binding runs on a signed-in session.
        session.saveUser(ApiClient.getSSOService(RuntimeEnvironment.getApplication())
                .login("tester", "password123", "", "").execute().body()!!)
        val bind = start(SSOWeChatBindActivity::class.java)
        EventBus.getDefault().postSticky(authAnswer("c3"))
        waitFor { bind.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        // The backend derived the union id from auth code c3 and stored it on u1.
        assertEquals("wxoid-c3", server.user("u1")!!.get("unionId").asString)
    }
}
