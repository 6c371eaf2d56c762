/*
 * Drives the sign-in screens through Robolectric against a local backend. It covers password and
 * code login, registration, password reset, phone binding, uplink SMS, the mail shortcut, the
 * keyboard helper and the app headers. Each test starts a backend and logs the session out, so it
 * begins signed out. Follow-up screens are built from the intent the previous screen recorded,
 * using next(). waitFor runs the looper until an HTTP answer has been applied. Assertions read the
 * session, the backend's recorded headers and users, and the latest toast.
 */
package cn.sylatec.sso.v2

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import app.sso.util.KeyboardAvoider
import app.sso.util.SsoHelper
import backend.BackendServer
import backend.startBackend
import cn.sylatec.sso.v2.SsoTestSupport.type
import cn.sylatec.sso.v2.SsoTestSupport.waitFor
import cn.sylatec.sso.v2.activity.SSOCompleteActivity
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import cn.sylatec.sso.v2.activity.SSOPwdActivity
import cn.sylatec.sso.v2.activity.SSOPwdEmailActivity
import cn.sylatec.sso.v2.activity.SSOPwdPhoneActivity
import cn.sylatec.sso.v2.activity.SSOPwdResetActivity
import cn.sylatec.sso.v2.activity.SSORegActivity
import cn.sylatec.sso.v2.activity.SSORegSubmitActivity
import cn.sylatec.sso.v2.activity.SSOUplinkSMSActivity
import android.support.v7.app.AlertDialog
import cn.sylatec.sso.v2.http.ApiClient
import com.sylatec.gaia.R
import interceptor.AppHeaderInterceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sso.SessionManager

/** The sign-in screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SsoFlowsTest {

    /**
     * Assigned in setUp before every test and stopped in tearDown.
     */
    private lateinit var server: BackendServer
    /**
     * A getter, so each read asks SessionManager for the instance tied to the current application.
     */
    private val session get() = SessionManager.getInstance(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        server = startBackend()
        // Every test starts signed out, so no saved uid or token from earlier can satisfy an
        // assertion.
        session.logout()
    }

    @After
    fun tearDown() = server.stop()

    /** Starts the screen the activity asked for, as the system would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // nextStartedActivityForResult removes the recorded request, so each call takes the next
        // one in order. The class check fails early if the screen went somewhere else.
        val intent: Intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun passwordLoginSavesTheSession() {
        val login = Robolectric.buildActivity(SSOLoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.tab_account).performClick()
        // The account tab shows the account and password fields. Idling lets the tab switch finish
        // before the test types into them.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        type(login, R.id.sso_account_input, "tester")
        type(login, R.id.sso_password_input, "password123")
        login.findViewById<CheckBox>(R.id.user_protocol_checkbox).isChecked = true
        login.findViewById<android.view.View>(R.id.sso_login).performClick()
        waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("u1", session.uid)
        // Headers of the latest request to the login path, compared with what SsoHelper reports
        // for this device.
        val headers = server.lastHeaders("api/login/v2")
        assertEquals(SsoHelper.getAppVersion(login), headers["app-version"])
        assertEquals(SsoHelper.getChannel(login), headers["app-mc"])
        assertEquals(SsoHelper.getDeviceId(login), headers["app-ac"])
        assertEquals(SsoHelper.getOsVersion(), headers["app-device-name"])
    }

    @Test
    fun appHeadersNameVersionAndChannelAndThePreEnvironmentOnlyInTestMode() {
        val app = RuntimeEnvironment.getApplication()
        val sent = ArrayList<okhttp3.Request>()
        // AppHeaderInterceptor is added first, so the recording interceptor sees the request with
        // the app headers already added.
        val client = okhttp3.OkHttpClient.Builder().addInterceptor(AppHeaderInterceptor(app))
                .addInterceptor { sent.add(it.request()); it.proceed(it.request()) }.build()
        // The first request is sent in normal mode and the second in test mode, so sent[0] and
        // sent[1] follow that order.
        for (testMode in listOf(false, true)) {
            session.setDebug(testMode)
            client.newCall(okhttp3.Request.Builder().url(server.url() + "api/login/v2").build()).execute().close()
        }
        // Turns test mode off again so that later requests do not carry the pre environment
        // header.
        session.setDebug(false)
        assertEquals(SsoHelper.getAppVersion(app), sent[0].header("app-version"))
        assertEquals(SsoHelper.getChannel(app), sent[0].header("app-mc"))
        // The environment header is absent (null) in normal mode and "pre" in test mode.
        assertEquals(listOf(null, "pre"), sent.map { it.header("app-server-env") })
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        val login = Robolectric.buildActivity(SSOLoginActivity::class.java).setup().get()
        // No tab click here: the phone and code fields are used as the screen opens.
        type(login, R.id.sso_phone_input, "13800000000")
        login.findViewById<CheckBox>(R.id.user_protocol_checkbox).isChecked = true
        login.findViewById<android.view.View>(R.id.sso_code_button).performClick()
        // Waits for the code-sent toast, so the code request has finished before the code is
        // typed.
        waitFor { ShadowToast.getTextOfLatestToast() == login.getString(R.string.sso_msg_send_code) }
        // 9999 is not the code the backend accepts, so the login is refused and the server's
        // message must appear as a toast.
        type(login, R.id.sso_code_input, "9999")
        login.findViewById<android.view.View>(R.id.sso_login).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A refused login must leave no token in the session.
        assertNull(session.token)
    }

    @Test
    fun registerSetsAPasswordAndLogsIn() {
        val reg = Robolectric.buildActivity(SSORegActivity::class.java).setup().get()
        type(reg, R.id.sso_phone_input, "13900000001")
        reg.findViewById<CheckBox>(R.id.user_protocol_checkbox).isChecked = true
        reg.findViewById<android.view.View>(R.id.sso_code_button).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == reg.getString(R.string.sso_msg_send_code) }
        // TEST_CODE is the code the backend accepts for any phone.
        type(reg, R.id.sso_code_input, BackendServer.TEST_CODE)
        reg.findViewById<android.view.View>(R.id.next_btn).performClick()
        // peek leaves the request recorded, so next() can take the same intent further down.
        waitFor { shadowOf(reg).peekNextStartedActivityForResult() != null }
        val toSubmit = shadowOf(reg).peekNextStartedActivityForResult().intent
        // Answering RESULT_CANCELED first checks that a cancelled submit screen leaves
        // registration open.
        shadowOf(reg).receiveResult(toSubmit, Activity.RESULT_CANCELED, null)
        assertFalse(reg.isFinishing)
        val submit = next(reg, SSORegSubmitActivity::class.java)
        type(submit, R.id.sso_password_input, "newpass123")
        submit.findViewById<android.view.View>(R.id.phone_step3_submit).performClick()
        waitFor { submit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(submit).resultCode)
        // The session uid must match the uid the backend stored for the new phone.
        assertEquals(server.user("13900000001")!!.get("uid").asString, session.uid)
        // A RESULT_OK answer from the submit screen makes the registration screen finish.
        shadowOf(reg).receiveResult(toSubmit, Activity.RESULT_OK, null)
        assertTrue(reg.isFinishing)
    }

    @Test
    fun goToMailWithoutAMailAppSaysSo() {
        val app = RuntimeEnvironment.getApplication()
        // With checkActivities(true), startActivity throws when no activity resolves the intent.
        // That missing-mail-app case is what the screen must report with a toast.
        shadowOf(app).checkActivities(true)
        val mail = Robolectric.buildActivity(SSOPwdEmailActivity::class.java,
                Intent(app, SSOPwdEmailActivity::class.java).putExtra("email", "tester@example.com")).setup().get()
        mail.findViewById<android.view.View>(R.id.sso_notify_goto_mail).performClick()
        assertEquals(mail.getString(R.string.sso_pwd_email_app_not_found), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun keyboardScrollsTheButtonUpFromAScrolledPosition() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts at Int.MAX_VALUE so the visible frame covers the whole root view until the
        // keyboard appears.
        var keyboardTop = Int.MAX_VALUE
        val scroll = object : ScrollView(activity) {
            // Reports the visible frame the way an open keyboard shrinks it: the bottom is the
            // smaller of keyboardTop and the root height.
            override fun getWindowVisibleDisplayFrame(r: Rect) = r.set(0, 0, width, minOf(keyboardTop, rootView.height))
        }
        val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val button = android.view.View(activity)
        // 1000 px above, the 100 px button, then 1000 px below make the content 2100 px tall, so
        // the scroll view has room to move the button.
        content.addView(android.view.View(activity), LinearLayout.LayoutParams(-1, 1000))
        content.addView(button, LinearLayout.LayoutParams(-1, 100))
        content.addView(android.view.View(activity), LinearLayout.LayoutParams(-1, 1000))
        scroll.addView(content)
        activity.setContentView(scroll)
        KeyboardAvoider.keepViewAboveKeyboard(scroll, button)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // After scrolling to 700, the button's top sits at 1000 - 700 = 300 inside the scroll
        // view.
        scroll.scrollTo(0, 700)
        // The keyboard now covers the bottom 250 px of the root view.
        keyboardTop = scroll.rootView.height - 250
        // Fires the global-layout callback by hand, as opening the keyboard would. The helper must
        // then scroll so the button sits above keyboardTop.
        scroll.viewTreeObserver.dispatchOnGlobalLayout()
        // Window coordinates include whatever scroll the helper applied, so this compares directly
        // with keyboardTop.
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        assertTrue(at[1] + button.height <= keyboardTop)
    }

    @Test
    fun uplinkSmsChecksThePhoneInsteadOfACode() {
        val reg = Robolectric.buildActivity(SSORegActivity::class.java).setup().get()
        type(reg, R.id.sso_phone_input, "13900000002")
        reg.findViewById<android.view.View>(R.id.sso_code_button).performClick()
        reg.findViewById<android.view.View>(R.id.uplink_sms).performClick()
        // setup() returns the controller, which is kept so the screen can be paused and resumed
        // later.
        val screen = Robolectric.buildActivity(SSOUplinkSMSActivity::class.java, shadowOf(reg).nextStartedActivityForResult.intent).setup()
        val uplink = screen.get()
        val send = uplink.findViewById<android.view.View>(R.id.sso_uplink_notify_send_sms)
        // Waits until the send button is enabled before clicking it.
        waitFor { send.isEnabled }
        send.performClick()
        // Sending hands the message to an SMS app through an smsto: URI.
        assertEquals("smsto", shadowOf(uplink).nextStartedActivity.data!!.scheme)
        // back from the SMS app before the server got it: the check offers a retry
        screen.pause().resume()
        // Resuming runs the check. The backend has not seen the SMS yet, so the test waits for the
        // retry dialog.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // Marks the SMS as received before retrying, so the second check passes.
        server.uplinkSmsReceived("13900000002")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { uplink.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(uplink).resultCode)
        // The checked phone number comes back under KEY_PHONE_NUMBER.
        assertEquals("13900000002", shadowOf(uplink).resultIntent.getStringExtra(SSOUplinkSMSActivity.KEY_PHONE_NUMBER))
    }

    @Test
    fun resetPasswordByPhoneCode() {
        val pwd = Robolectric.buildActivity(SSOPwdActivity::class.java).setup().get()
        type(pwd, R.id.sso_account_input, "13800000000")
        // A phone number entered as the account leads on to the phone-code screen, as next()
        // asserts.
        pwd.findViewById<android.view.View>(R.id.phone_step2_next).performClick()
        waitFor { shadowOf(pwd).peekNextStartedActivityForResult() != null }
        val phone = next(pwd, SSOPwdPhoneActivity::class.java)
        type(phone, R.id.sso_code_input, BackendServer.TEST_CODE)
        phone.findViewById<android.view.View>(R.id.btn_ok).performClick()
        waitFor { shadowOf(phone).peekNextStartedActivityForResult() != null }
        val reset = next(phone, SSOPwdResetActivity::class.java)
        type(reset, R.id.sso_password_input, "changed123")
        reset.findViewById<android.view.View>(R.id.phone_step3_submit).performClick()
        waitFor { reset.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(reset).resultCode)
        // Logs in again through the API with the new password, which proves the backend stored it.
        val relogin = ApiClient.getSSOService(reset).login("tester", "changed123", "", "").execute().body()!!
        assertEquals(true, relogin.success)
    }

    @Test
    fun bindPhoneToTheSignedInAccount() {
        // Signs in an account that has no phone and saves it, so the complete screen works on a
        // signed-in session.
        val bean = ApiClient.getSSOService(RuntimeEnvironment.getApplication())
                .login("nophone", "password123", "", "").execute().body()!!
        session.saveUser(bean)
        val complete = Robolectric.buildActivity(SSOCompleteActivity::class.java).setup().get()
        type(complete, R.id.sso_phone_input, "13700000002")
        complete.findViewById<android.view.View>(R.id.sso_code_button).performClick()
        // Waits until every fragment the code request showed has been removed, before typing the
        // code.
        waitFor { !complete.supportFragmentManager.fragments.any { it.isAdded } }
        type(complete, R.id.sso_code_input, BackendServer.TEST_CODE)
        complete.findViewById<android.view.View>(R.id.phone_step2_next).performClick()
        waitFor { complete.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(complete).resultCode)
        // The backend user u2 now carries the bound phone.
        assertEquals("13700000002", server.user("u2")!!.get("phone").asString)
    }
}
