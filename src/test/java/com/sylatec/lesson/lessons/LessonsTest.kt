package com.sylatec.lesson.lessons

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import app.audio.notification.PurchasedBadgeManager
import app.data.Repository
import app.loadmore.LoadMoreAdapter
import app.user.inject.PurchasedRoutes
import app.util2.BadgeCache
import backend.BackendServer
import com.sylatec.core.commonbiz.event.LoginLogoutEvent
import com.sylatec.core.user.UserManager
import com.sylatec.core.widget.webview.CoreWebActivity
import com.sylatec.gaia.MainActivity
import com.sylatec.gaia.R
import com.sylatec.lesson.detail.biz.column.ColumnActivity
import com.sylatec.lesson.lessons.biz.classify.ClassifyActivity
import com.sylatec.lesson.lessons.biz.purchased.PurchasedSubFragment
import org.greenrobot.eventbus.EventBus
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class LessonsTest {

    companion object {
        lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun up() { server = startBackend() }

        @AfterClass @JvmStatic fun down() = server.stop()
    }

    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Test
    fun homeShowsBannerAndListsFromTheServerAndOpensTheirScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.home_list)
        // banner, vertical list, horizontal list; the section of type 5 is left out
        assertTrue(settle { list.childCount == 3 })
        assertEquals(5, main.findViewById<ViewPager>(R.id.view_cycle_vp).adapter!!.count)
        assertTrue(texts(list).containsAll(listOf("精选课程", "育儿问答", "限时特价¥49", "原价¥99", "¥199", "免费")))

        withText(list, "精选课程")!!.let { (it.parent as View).findViewById<View>(R.id.home_vertical_subtitle).performClick() }
        app.nextStartedActivity.let {
            assertEquals(ClassifyActivity::class.java.name, it.component!!.className)
            assertEquals("301", it.getStringExtra("module_id"))
        }
        main.findViewById<ViewPager>(R.id.view_cycle_vp).getChildAt(0).performClick()
        assertEquals(CoreWebActivity::class.java.name, app.nextStartedActivity.component!!.className)

        // a card asks for sign-in first, then opens its column; signing in reloads the lists as that user
        withText(list, "限时特价¥49")!!.let { (it.parent as View).performClick() }
        assertNotEquals(ColumnActivity::class.java.name, app.nextStartedActivity.component!!.className)
        login(server)
        EventBus.getDefault().post(LoginLogoutEvent(true))
        assertTrue(settle { texts(list).contains("已订阅") })
        withText(list, "限时特价¥49")!!.let { (it.parent as View).performClick() }
        app.nextStartedActivity.let {
            assertEquals(ColumnActivity::class.java.name, it.component!!.className)
            assertEquals("1001", it.getStringExtra("key_column_id"))
        }
    }

    @Test
    fun categoryListPagesToTheEnd() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ClassifyActivity::class.java)
                .putExtra("module_id", "302").putExtra("module_title", "育儿问答")
        val activity = Robolectric.buildActivity(ClassifyActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.classify_list_view)
        assertTrue(settle { list.adapter!!.itemCount == 17 })
        assertEquals("育儿问答", activity.supportActionBar!!.title)
        assertEquals(LoadMoreAdapter.FOOTER_LOADING, list.adapter!!.getItemViewType(16))

        list.smoothScrollToPosition(16)
        assertTrue(settle { list.adapter!!.itemCount == 19 })
        assertEquals(LoadMoreAdapter.FOOTER_END, list.adapter!!.getItemViewType(18))
    }

    @Test
    fun purchasedTabListsBoughtColumnsWithTheirNewBadge() {
        login(server)
        PurchasedBadgeManager.addPurchased("1002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(true, BadgeCache.getBadgeMap()[1])
        main.findViewById<View>(R.id.main_purchased).performClick()
        lateinit var list: RecyclerView
        assertTrue(settle {
            list = main.supportFragmentManager.fragments.filterIsInstance<PurchasedSubFragment>()
                    .firstOrNull { it.arguments!!.getInt("key_type") == 1 }?.view?.findViewById(R.id.recycle_view) ?: return@settle false
            list.childCount == 2
        })
        assertTrue(texts(main.findViewById(R.id.purchased_tab)).containsAll(listOf("已购", "最近浏览")))
        val card = list.getChildAt(0)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.vertical_card_dot).visibility)

        card.performClick()
        assertEquals("1002", app.nextStartedActivity.getStringExtra("key_column_id"))
        assertFalse(PurchasedBadgeManager.isPurchased("1002"))
        assertEquals(false, BadgeCache.getBadgeMap()[1])
        settle(1500)
        assertEquals(View.GONE, card.findViewById<View>(R.id.vertical_card_dot).visibility)

        // signing out empties the list
        UserManager.onLogout()
        assertTrue(settle { list.adapter!!.itemCount == 1 })
    }

    @Test
    fun repositoryReachesTheLessonActions() {
        val routes = Repository().create(PurchasedRoutes::class.java)
        assertFalse(routes.hasPurchasedBadge())
        PurchasedBadgeManager.addPurchased("1001")
        assertTrue(routes.hasPurchasedBadge())
        val fragment = routes.purchasedSubFragment()
        assertTrue(fragment is PurchasedSubFragment)
        assertEquals(1, fragment.arguments!!.getInt("key_type"))
        assertTrue(fragment !== routes.purchasedSubFragment())
    }
}
