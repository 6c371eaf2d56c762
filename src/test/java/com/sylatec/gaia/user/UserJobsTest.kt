/*
 * Exercises the app's user flows against one BackendServer shared by the class: the login bridge,
 * the Mine tab fragment, settings, profile edits, account binding and a web page. Each test starts
 * activities through start, which records their controllers so tearDown can destroy them. tearDown
 * then signs out any user a test left signed in. The test instance subscribes to EventBus in setUp
 * and collects LoginLogoutEvent values in events, so tests can assert how many login or logout
 * events a flow posted. signIn reaches the signed-in state without any screen when a test needs
 * only that.
 */
package com.sylatec.gaia.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.util.ImageUtil
import app.util.PrefsUtils
import backend.BackendServer
import backend.ScriptedWebView
import backend.buy
import backend.startBackend
import backend.withText
import cn.sylatec.sso.v2.SsoTestSupport
import cn.sylatec.sso.v2.SsoTestSupport.type
import cn.sylatec.sso.v2.SsoTestSupport.waitFor
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import cn.sylatec.sso.v2.activity.SSOWeChatBindActivity
import cn.sylatec.sso.v2.http.ApiClient
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.component.cropimage.CoreImageCropActivity
import com.sylatec.core.commonbiz.event.LoginLogoutEvent
import com.sylatec.core.user.UserManager
import com.sylatec.gaia.R
import com.sylatec.gaia.user.biz.login.ShadowLoginActivity
import com.sylatec.gaia.user.biz.main.UserMainFragment
import com.sylatec.gaia.user.biz.settings.AccountBindActivity
import com.sylatec.gaia.user.biz.settings.MyPurchasedActivity
import com.sylatec.gaia.user.biz.settings.SettingsActivity
import com.sylatec.gaia.user.biz.settings.UserProfileActivity
import com.sylatec.gaia.user.biz.web.UserReportWebActivity
import com.sylatec.gaia.user.data.remote.UserService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sso.SessionManager
import user.repository.UserRepository

/** The user jobs: sign-in bridge, Mine tab, settings, profile, binding, web pages, on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserJobsTest {

    companion object {
        /**
         * This is started once before the first test and stopped after the last. Tests read its
         * records through server.user to compare them with what the app shows.
         */
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = startBackend()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * These are read on each access rather than stored, because Robolectric creates a fresh
     * application for every test.
     */
    private val app get() = BaseApplication.instance
    private val session get() = SessionManager.getInstance(app)
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list. onLogout's
     * event in tearDown arrives after unregister and is not collected.
     */
    private val events = ArrayList<LoginLogoutEvent>()

    /**
     * EventBus finds this handler by the annotation. With the default posting mode it runs on the
     * thread that posted, so events are in the list as soon as the post returns.
     */
    @Subscribe
    fun onLoginLogout(event: LoginLogoutEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        EventBus.getDefault().register(this)
    }

    /**
     * Holds the controllers of every activity built through start, in start order, for tearDown.
     */
    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** Destroyed after the test, so no screen stays subscribed to the bus of the next test. */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent).also { started += it }.setup().get()

    @After
    fun tearDown() {
        // Each screen is taken through pause and stop before destroy, in the order the test
        // started them.
        started.forEach { it.pause().stop().destroy() }
        EventBus.getDefault().unregister(this)
        // This runs after unregister, so the logout event is not recorded. The next test starts
        // logged out.
        if (UserManager.isLogin()) UserManager.onLogout()
    }

    /** Signs the tester in as the bridge does: SSO session, then the user from the backend. */
    private fun signIn(username: String = "tester") {
        // Only the name varies; the password is fixed. body()!! fails at once if the backend
        // returns no body.
        session.saveUser(ApiClient.getSSOService(app).login(username, "password123", "", "").execute().body()!!)
        // blockingFirst waits for the user info before signIn returns, so the screens started next
        // see a signed-in user.
        UserRepository(app.coreComponent.retrofit.create(UserService::class.java))
                .fetchUserInfo(session.token).blockingFirst()
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun phoneLoginFromAHomeCardThroughTheLoginRoute() {
        val main = start(com.sylatec.gaia.MainActivity::class.java)
        // The home list loads asynchronously, so the test waits for the card text before using it.
        waitFor { withText(main.findViewById(R.id.home_list), "儿童营养入门") != null }
        var card = withText(main.findViewById(R.id.home_list), "儿童营养入门")!!
        // The loop climbs from the matched text view through its parents until it reaches one with
        // a click listener, and clicks that view.
        while (!card.hasOnClickListeners()) card = card.parent as View
        card.performClick()
        // Being logged out, the card click must start the login route; the assertion checks its
        // class name.
        val route = shadowOf(app).nextStartedActivity
        assertEquals(ShadowLoginActivity::class.java.name, route.component!!.className)
        val bridge = start(ShadowLoginActivity::class.java, route)
        // The bridge asks for the SSO login for a result as soon as it is set up. The test builds
        // that screen from the recorded intent, because Robolectric does not launch it.
        val toLogin = shadowOf(bridge).nextStartedActivityForResult
        val login = start(SSOLoginActivity::class.java, toLogin.intent)
        // The number and the agreement box are set before asking for a code. The wait for the
        // sent-code toast makes sure the request has completed before the code is typed.
        type(login, R.id.sso_phone_input, "13800000000")
        login.findViewById<CheckBox>(R.id.user_protocol_checkbox).isChecked = true
        click(login, R.id.sso_code_button)
        waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == login.getString(R.string.sso_msg_send_code) }
        type(login, R.id.sso_code_input, BackendServer.TEST_CODE)
        waitFor { login.findViewById<View>(R.id.sso_login).isEnabled }
        click(login, R.id.sso_login)
        waitFor { login.isFinishing }
        // Results are not passed between activities here, so the login's result code is handed to
        // the bridge by hand. The bridge must then finish.
        shadowOf(bridge).receiveResult(toLogin.intent, shadowOf(login).resultCode, null)
        waitFor { bridge.isFinishing }
        // After login, the nickname and token in UserManager must match the server's record for u1
        // and the SSO session.
        assertEquals(server.user("u1")!!.get("nickname").asString, UserManager.getLoginUser()!!.nickname)
        assertEquals(session.token, UserManager.getToken())
        // single also asserts that exactly one event was posted; a second login event would fail
        // here.
        assertTrue(events.single().isLogin)
    }

    @Test
    fun cancelledLoginStaysLoggedOut() {
        val bridge = start(ShadowLoginActivity::class.java)
        val toLogin = shadowOf(bridge).nextStartedActivityForResult
        // A cancelled result must finish the bridge without signing in or posting any event.
        shadowOf(bridge).receiveResult(toLogin.intent, Activity.RESULT_CANCELED, null)
        assertTrue(bridge.isFinishing)
        assertFalse(UserManager.isLogin())
        assertTrue(events.isEmpty())
    }

    private fun mineTab(): Pair<AppCompatActivity, View> {
        // A plain AppCompatActivity hosts the fragment, so the Mine tab can be tested without
        // MainActivity. commitNow attaches it synchronously, so user_name exists when it is looked
        // up.
        val host = start(AppCompatActivity::class.java)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, UserMainFragment()).commitNow()
        return host to host.findViewById(R.id.user_name)
    }

    @Test
    fun mineTabLoggedOutOffersLogin() {
        val (host, name) = mineTab()
        // When logged out, the name view shows the login text and acts as the login entry.
        assertEquals(host.getString(R.string.user_login), (name as TextView).text.toString())
        name.performClick()
        assertEquals(ShadowLoginActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun mineTabLoggedInShowsUserAndCounts() {
        signIn()
        val (host, name) = mineTab()
        // Index 1 of a UserProfileView is read as the value text of the row. The message row must
        // come to show "2" and the service row "1".
        waitFor { host.findViewById<View>(R.id.profile_my_message).let { (it as com.sylatec.gaia.user.widget.UserProfileView).getChildAt(1) as TextView }.text == "2" }
        assertEquals(server.user("u1")!!.get("nickname").asString, (name as TextView).text.toString())
        val customer = host.findViewById<com.sylatec.gaia.user.widget.UserProfileView>(R.id.profile_customer_service)
        waitFor { (customer.getChildAt(1) as TextView).text.toString() == "1" }
        val coupons = host.findViewById<com.sylatec.gaia.user.widget.UserProfileView>(R.id.profile_my_coupon)
        // For coupons only a non-empty value is required, not a fixed number.
        waitFor { (coupons.getChildAt(1) as TextView).text.isNotEmpty() }
    }

    @Test
    fun myLessonsListsTheBoughtColumns() {
        signIn()
        // The purchase of column 1002 is recorded on the server before the tab loads, so the
        // lesson list can include it.
        buy(server, "1002")
        val (host, _) = mineTab()
        host.findViewById<View>(R.id.profile_my_lesson).performClick()
        // The click only records an intent; the test builds MyPurchasedActivity from it.
        val lessons = start(MyPurchasedActivity::class.java, shadowOf(host).nextStartedActivity)
        // The list view may not exist yet, hence the safe call. The wait ends when a row with the
        // bought column's title appears.
        waitFor { lessons.findViewById<android.support.v7.widget.RecyclerView>(R.id.recycle_view)?.let { withText(it, "睡眠训练 21 天") } != null }
    }

    @Test
    fun logoutFromSettingsClearsBothStores() {
        signIn()
        val settings = start(SettingsActivity::class.java)
        click(settings, R.id.settings_logout)
        // Logout asks for confirmation in a dialog. The positive button must clear both
        // UserManager and the SSO token and finish the settings screen.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.alert_positive).performClick()
        assertFalse(UserManager.isLogin())
        assertNull(session.token)
        assertTrue(settings.isFinishing)
        // Only the latest event is checked, and it must be a logout.
        assertFalse(events.last().isLogin)
    }

    @Test
    fun environmentSwitchStoresTheModeAndSignsOut() {
        signIn()
        val settings = start(SettingsActivity::class.java)
        click(settings, R.id.switch_environment)
        // The switch stores the mode under offline_mode and signs the user out at once, before any
        // relaunch.
        assertTrue(PrefsUtils.getBoolean("offline_mode"))
        assertFalse(UserManager.isLogin())
        // the relaunch 500 ms later ends the process (ActivityStack.finishAll): not run here
    }

    @Test
    fun nicknameChangeIsReadBack() {
        signIn()
        val profile = start(UserProfileActivity::class.java)
        click(profile, R.id.profile_modify_nickname)
        // The nickname dialog is a support AlertDialog, so its positive button is reached through
        // getButton.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        dialog.findViewById<EditText>(R.id.new_nickname)!!.setText("新昵称")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { profile.findViewById<TextView>(R.id.nickname).text.toString() == "新昵称" }
        // The profile screen, the server's record and a fresh fetch through UserService must all
        // show the new nickname.
        assertEquals("新昵称", server.user("u1")!!.get("nickname").asString)
        assertEquals("新昵称", UserRepository(app.coreComponent.retrofit.create(UserService::class.java))
                .fetchUserInfo(session.token).blockingFirst().nickname)
    }

    @Test
    fun avatarIsCroppedSquareUploadedAndSaved() {
        signIn()
        val file = java.io.File(app.cacheDir, "pick.jpg")
        // A 300x200 JPEG is written as the picked image, so the crop has a non-square source.
        file.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // This is the avatar before the change, possibly null. It lets the wait below tell when
        // the server has a new one.
        val before = server.user("u1")!!.get("avatar")?.asString
        val profile = start(UserProfileActivity::class.java)
        click(profile, R.id.profile_modify_avatar)
        // The avatar click opens a picker for a result. Answering it with the file path under
        // PARAM_ALL_IMAGE makes the profile start the crop screen.
        shadowOf(profile).receiveResult(shadowOf(profile).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("PARAM_ALL_IMAGE", arrayOf(file.absolutePath)))
        val toCrop = shadowOf(profile).nextStartedActivityForResult.intent
        val crop = start(CoreImageCropActivity::class.java, toCrop)
        click(crop, R.id.crop_btn_use)
        // The crop's result code and intent are handed back to the profile by hand, which then
        // uploads the image.
        shadowOf(profile).receiveResult(toCrop, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        waitFor { server.user("u1")!!.get("avatar")?.asString != before }
        // Two waits in order: first the server receives a new avatar, then the local user picks up
        // that same URL.
        waitFor { UserManager.getLoginUser()!!.avatar == server.user("u1")!!.get("avatar").asString }
        // inJustDecodeBounds reads only the size of the downloaded avatar. A 300x200 source
        // cropped square must come out 200x200.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        java.net.URL(UserManager.getLoginUser()!!.avatar).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size, size) }
        assertEquals(200, size.outWidth)
        assertEquals(200, size.outHeight)
    }

    @Test
    fun compressImageTakesShortNamesAndFailsOnAFileThatIsNoImage() {
        // A one-letter file name checks that short names are accepted.
        val short = java.io.File(app.cacheDir, "a.jpg")
        short.outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        assertTrue(java.io.File(ImageUtil.compressImage(short.path)).length() > 0)
        // Robolectric otherwise makes a bitmap from any bytes, so without this the text file would
        // not fail to decode.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false) // as a device: no bitmap from text
        val text = java.io.File(app.cacheDir, "note.jpg").apply { writeText("no image") }
        // A file that is not an image must throw IOException instead of returning a path.
        assertThrows(java.io.IOException::class.java) { ImageUtil.compressImage(text.path) }
    }

    @Test
    fun accountBindingShowsPhoneAndOpensWeChatBind() {
        signIn()
        val bind = start(AccountBindActivity::class.java)
        val phone = bind.findViewById<com.sylatec.gaia.user.widget.UserProfileView>(R.id.account_phone)
        // The phone row must show the signed-in number, the same one the phone login test uses.
        waitFor { (phone.getChildAt(1) as TextView).text == "13800000000" }
        click(bind, R.id.account_wechat)
        // The WeChat row must open SSOWeChatBindActivity for a result.
        assertEquals(SSOWeChatBindActivity::class.java.name, shadowOf(bind).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    @Config(shadows = [ScriptedWebView::class])
    fun aMineRowOpensTheOfflinePageThatShowsTheBackendsPage() {
        signIn()
        val (host, _) = mineTab()
        click(host, R.id.profile_baby)
        val page = start(UserReportWebActivity::class.java, shadowOf(host).nextStartedActivity)
        val web = page.findViewById<android.webkit.WebView>(R.id.web_webView)
        // ScriptedWebView exposes the loaded page's text, so the test waits until the page shows
        // its heading. The page must include the user's nickname and come from the server's
        // client/baby-info path.
        waitFor { "宝宝信息" in ScriptedWebView.text(web) }
        assertTrue(ScriptedWebView.text(web).contains(server.user("u1")!!.get("nickname").asString))
        assertEquals(server.url() + "client/baby-info", ScriptedWebView.of(web).page.url.toString())
    }
}
