/*
 * Checks that the router front ends map paths to the right screens. Router.get takes a path and
 * extras, Router.instance opens app-scheme URLs and GaiaRouter.route takes paths. Each puts its
 * parameters in the started intent, and an unknown path reports failure. Deep links through
 * DeepLinkActivity open columns and classes only when a user is logged in, and send the user to
 * the login screen otherwise.
 */
package com.sylatec.gaia

import android.content.Intent
import android.net.Uri
import com.sylatec.core.user.UserBean
import com.sylatec.core.user.UserManager
import com.sylatec.lesson.detail.data.model.CourseAudioParam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router.GaiaRouter
import router.Router

@RunWith(RobolectricTestRunner::class)
class RoutingTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    private fun deepLink(link: String) {
        Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
    }

    @Test
    fun eachPathReachesItsScreenWithItsParameters() {
        // The start comes from the application context, which Android requires to carry
        // FLAG_ACTIVITY_NEW_TASK.
        Router.get().withString("key_column_id", "1001").navigate(app, "lesson/column").execute()
        nextStarted().let {
            assertEquals("com.sylatec.lesson.detail.biz.column.ColumnActivity", it.component!!.className)
            assertEquals("1001", it.getStringExtra("key_column_id"))
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, it.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Query parameters become string extras; column_ids keeps its commas.
        Router.instance().open(app, "dxy-gaia://lesson/classify?module_title=Sleep&column_ids=1001,1002").go()
        nextStarted().let {
            assertEquals("com.sylatec.lesson.lessons.biz.classify.ClassifyActivity", it.component!!.className)
            assertEquals("1001,1002", it.getStringExtra("column_ids"))
        }
        Router.instance().open(app, "dxy-gaia://sso/complete").go()
        assertEquals("cn.sylatec.sso.v2.activity.SSOCompleteActivity", nextStarted().component!!.className)
        GaiaRouter.getInstance().route(app, "user/login").navigation()
        assertEquals("com.sylatec.gaia.user.biz.login.ShadowLoginActivity", nextStarted().component!!.className)
        GaiaRouter.getInstance().route(app, "lesson/download").navigation()
        assertEquals("com.sylatec.lesson.lessons.biz.download.CourseActivity", nextStarted().component!!.className)
        // An unknown path starts nothing, and execute returns false.
        assertFalse(Router.get().route(app, "lesson/nowhere").execute())
    }

    @Test
    fun deepLinkOpensColumnOrClassOnlyBehindLogin() {
        deepLink("dxy-gaia://lesson/column/1001")
        assertEquals("com.sylatec.gaia.user.biz.login.ShadowLoginActivity", nextStarted().component!!.className)
        // Logged out, only the login screen starts; the column is not opened behind it.
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // A saved user with a login flag set makes deep links go straight through.
        UserManager.saveUser(UserBean("u1", "n", null, null, null, 0, 0, true, "t", true))
        deepLink("dxy-gaia://lesson/column/1001")
        nextStarted().let {
            assertEquals("com.sylatec.lesson.detail.biz.column.ColumnActivity", it.component!!.className)
            assertEquals("1001", it.getStringExtra("key_column_id"))
        }
        // A path with a course opens ClassActivity. Both ids travel in one serializable
        // CourseAudioParam.
        deepLink("dxy-gaia://lesson/column/1001/course/2001")
        nextStarted().let {
            assertEquals("com.sylatec.lesson.detail.biz.clazz.ClassActivity", it.component!!.className)
            val param = it.getSerializableExtra("key_param") as CourseAudioParam
            assertEquals("1001/2001", param.columnId + "/" + param.courseId)
        }
    }
}
