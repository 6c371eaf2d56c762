/*
 * Robolectric tests for the lessons screens: the home feed, the category list with paging, the
 * purchased tab with its badges, the cycling banner, the routes repository and the load-more
 * scroll listener. They share one backend started for the class, and badge state is cleared before
 * each test because it lives in a singleton. Screens are driven by visible text through texts and
 * withText, asynchronous loads are awaited with settle, and navigation is checked through the
 * intents recorded on the application's shadow. The tall 360x2000dp configuration lets whole lists
 * lay out without scrolling.
 */
package com.sylatec.lesson.lessons

import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.view.ViewGroup
import com.sylatec.lesson.lessons.data.model.HomeSubData
import lesson.home.holder.HomeSubViewHolder
import app.audio.notification.PurchasedBadgeManager
import app.data.Repository
import app.loadmore.LoadMoreAdapter
import app.loadmore.LoadMoreScrollListener
import app.user.inject.PurchasedRoutes
import app.util2.BadgeCache
import backend.BackendServer
import backend.buy
import backend.login
import backend.settle
import backend.startBackend
import backend.texts
import backend.withText
import android.support.v4.widget.SwipeRefreshLayout
import com.sylatec.gaia.user.biz.login.ShadowLoginActivity
import com.sylatec.lesson.event.PaySuccessEvent
import com.sylatec.core.user.UserManager
import com.sylatec.core.widget.webview.CoreWebActivity
import com.sylatec.gaia.MainActivity
import com.sylatec.core.widget.BadgeRadioButton
import com.sylatec.core.commonbiz.event.LoginLogoutEvent
import org.robolectric.util.ReflectionHelpers
import com.sylatec.gaia.R
import com.sylatec.lesson.detail.biz.column.ColumnActivity
import com.sylatec.lesson.lessons.biz.classify.ClassifyActivity
import com.sylatec.lesson.lessons.biz.purchased.PurchasedSubFragment
import com.sylatec.lesson.weight.CycleViewPager
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The tall screen makes every home section and the first category page lay out as children at
 * once, so childCount reflects the data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class LessonsTest {

    companion object {
        lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun up() { server = startBackend() }

        @AfterClass @JvmStatic fun down() = server.stop()
    }

    /**
     * A getter, so each use reads the shadow of the current application.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    // the badge set lives in a singleton across the tests of this JVM
    @Before fun clearBadges() = BadgeCache.clearBadges()

    @Test
    fun homeShowsBannerAndListsFromTheServerAndOpensTheirScreens() {
        // setup runs the full lifecycle, which starts the home fragment's requests.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.home_list)
        // banner, vertical list, horizontal list; the section of type 5 is left out
        assertTrue(settle { list.childCount == 3 })
        // The banner shows the server's five entries.
        assertEquals(5, main.findViewById<ViewPager>(R.id.view_cycle_vp).adapter!!.count)
        assertTrue(texts(list).containsAll(listOf("精选课程", "育儿问答", "限时特价¥49", "原价¥99", "¥199", "免费")))
        // the horizontal row bound again for a section without items, as when recycled, keeps no cards
        (list.findViewHolderForAdapterPosition(2) as HomeSubViewHolder).run {
            // Only a title and type 3 are given, and no item list, the case a recycled row meets.
            bind(HomeSubData(null, null, "新课", null, 3, 0, null, 0), true)
            assertEquals(0, itemView.findViewById<ViewGroup>(R.id.home_horizontal_container).childCount)
            // Binding position 2 again restores the real row so later text lookups still find its
            // cards.
            list.adapter!!.bindViewHolder(this, 2)
        }

        // The section title's parent holds the subtitle link, which opens the category list for
        // module 301.
        withText(list, "精选课程")!!.let { (it.parent as View).findViewById<View>(R.id.home_vertical_subtitle).performClick() }
        app.nextStartedActivity.let {
            assertEquals(ClassifyActivity::class.java.name, it.component!!.className)
            assertEquals("301", it.getStringExtra("module_id"))
        }
        val banner = main.findViewById<ViewPager>(R.id.view_cycle_vp)
        // Clicking the first banner page opens a web page whose URL is built on the backend's base
        // URL.
        banner.getChildAt(0).performClick()
        app.nextStartedActivity.let {
            assertEquals(CoreWebActivity::class.java.name, it.component!!.className)
            assertEquals("新课上线", it.getStringExtra("PARAM_TITLE"))
            assertEquals(server.url() + "client/activity/1", it.getStringExtra("PARAM_URL"))
        }

        // a card asks for sign-in first
        withText(list, "限时特价¥49")!!.let { (it.parent as View).performClick() }
        // As a guest, the card leads to the login screen instead of the column.
        assertEquals(ShadowLoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // signed in, a payment reloads the lists as that user, and a card opens its column
        login(server)
        buy(server, "1002")
        // The payment event makes the home reload with the signed-in user, so the subscribed label
        // appears.
        EventBus.getDefault().post(PaySuccessEvent())
        assertTrue(settle { texts(list).contains("已订阅") })
        // Signed in, the same card opens column 1001.
        withText(list, "限时特价¥49")!!.let { (it.parent as View).performClick() }
        app.nextStartedActivity.let {
            assertEquals(ColumnActivity::class.java.name, it.component!!.className)
            assertEquals("1001", it.getStringExtra("key_column_id"))
        }
        // signing out reloads them as a guest; a failed pull-to-refresh stops the spinner and keeps the lists
        UserManager.onLogout()
        // After logout the reload runs as a guest and the subscribed label goes away.
        assertTrue(settle { !texts(list).contains("已订阅") })
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.home_refresh_layout)
        server.failNext("japi/platform/201220020", 1)
        (main.supportFragmentManager.findFragmentByTag("HomeFragment") as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The spinner is set at once, before the failed response arrives.
        assertTrue(refresh.isRefreshing)
        assertTrue(settle { !refresh.isRefreshing })
        // A failed refresh keeps the three sections already shown.
        assertEquals(3, list.childCount)
    }

    @Test
    fun categoryListPagesToTheEndAndRetriesAFailedPage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ClassifyActivity::class.java)
                .putExtra("module_id", "302").putExtra("module_title", "育儿问答")
        val activity = Robolectric.buildActivity(ClassifyActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.classify_list_view)
        // 17 items are the first page's 16 rows plus the loading footer at index 16.
        assertTrue(settle { list.adapter!!.itemCount == 17 })
        assertEquals("育儿问答", activity.supportActionBar!!.title)
        assertEquals(LoadMoreAdapter.FOOTER_LOADING, list.adapter!!.getItemViewType(16))
        // a row of 第3期 (discounted) bound again for 第4期 (no discount), as when recycled, shows no original price
        val row = list.findViewHolderForAdapterPosition(2)!!
        assertTrue(texts(row.itemView).contains("原价¥9.9"))
        // Position 3 reuses the holder bound for position 2, the recycling case.
        list.adapter!!.bindViewHolder(row, 3)
        // Only the current price is left among the texts that contain a currency sign.
        assertEquals(listOf("¥9.9"), texts(row.itemView).filter { "¥" in it })

        // page 2 fails: the footer offers a retry; a tap and the next scroll load it
        server.failNext("japi/platform/201220022", 1)
        // Reaching the footer triggers the load of page 2, which fails once.
        list.smoothScrollToPosition(16)
        assertTrue(settle(15000) { withText(list, "加载失败") != null })
        withText(list, "加载失败")!!.performClick()
        // A tap on the failed footer returns it to the loading state; the load itself waits for
        // the next scroll.
        assertEquals(LoadMoreAdapter.FOOTER_LOADING, list.adapter!!.getItemViewType(16))
        list.smoothScrollBy(0, 200)
        // 19 items are 18 rows plus the end footer: 16 from page 1 and 2 from the retried page.
        assertTrue(settle(15000) { list.adapter!!.itemCount == 19 })
        assertEquals(LoadMoreAdapter.FOOTER_END, list.adapter!!.getItemViewType(18))
        // 18 distinct ids show the retry added no duplicate rows.
        assertEquals(18, activity.presenter!!.lessons.map { it.id }.distinct().size)

        // by column ids (the route's way): only columns that can be bought, all on one page
        val byIds = Robolectric.buildActivity(ClassifyActivity::class.java, Intent().setComponent(intent.component)
                .putExtra("column_ids", "1001,1006,1003")).setup().get()
        val ids = byIds.findViewById<RecyclerView>(R.id.classify_list_view)
        // Three items: the two columns that remain plus the end footer.
        assertTrue(settle { ids.adapter!!.itemCount == 3 })
        // a failed request by column ids stops the spinner and shows the failed footer
        server.failNext("japi/platform/200920033", 1)
        val failed = Robolectric.buildActivity(ClassifyActivity::class.java, Intent().setComponent(intent.component)
                .putExtra("column_ids", "1001")).setup().get()
        assertTrue(settle { withText(failed.findViewById(R.id.classify_list_view), "加载失败") != null })
        assertFalse(failed.findViewById<SwipeRefreshLayout>(R.id.classify_refresh_view).isRefreshing)
        // 1006 is left out of the three ids asked for.
        assertEquals(listOf("1001", "1003"), byIds.presenter!!.lessons.map { it.id })
        assertEquals(LoadMoreAdapter.FOOTER_END, ids.adapter!!.getItemViewType(2))
    }

    @Test
    fun purchasedTabListsBoughtColumnsWithTheirNewBadge() {
        // Sign-in and purchase come before MainActivity is built, so the purchased tab loads for
        // that user.
        login(server)
        buy(server, "1002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = main.findViewById<BadgeRadioButton>(R.id.main_purchased)
        // a column just bought (as the pay screen marks it) puts the red dot on the tab and on its card
        PurchasedBadgeManager.addPurchased("1002")
        // showBadge is private, so it is read by reflection.
        assertTrue(ReflectionHelpers.getField<Boolean>(tab, "showBadge"))
        tab.performClick()
        // A lambda, because the fragment exists only after the tab is clicked.
        val purchased = { main.supportFragmentManager.findFragmentByTag("PurchasedFragment")!! }
        // Type 1 is the bought page and type 2 the recently viewed page; null until that child
        // fragment and its view exist.
        fun page(type: Int) = purchased().childFragmentManager.fragments.filterIsInstance<PurchasedSubFragment>()
                .firstOrNull { it.arguments!!.getInt("key_type") == type }?.view?.findViewById<RecyclerView>(R.id.recycle_view)
        // Waits until the bought page shows its card and footer and the second page has finished
        // loading instead of showing its loading footer.
        assertTrue(settle { page(1)?.childCount == 2 && page(2)?.adapter?.let { it.itemCount == 1 && it.getItemViewType(0) != LoadMoreAdapter.FOOTER_LOADING } == true })
        val list = page(1)!!
        assertTrue(texts(main.findViewById(R.id.purchased_tab)).containsAll(listOf("已购", "最近浏览")))
        // nothing viewed yet: the second page holds only its end footer
        assertEquals(LoadMoreAdapter.FOOTER_END, page(2)!!.adapter!!.getItemViewType(0))
        val card = list.getChildAt(0)
        assertTrue(texts(card).contains("睡眠训练 21 天"))
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.vertical_card_dot).visibility)

        // opening the card opens its column and clears both dots
        card.performClick()
        assertEquals("1002", app.nextStartedActivity.getStringExtra("key_column_id"))
        // The tab badge clears at the click, while the card's dot needs the settle that follows.
        assertFalse(ReflectionHelpers.getField<Boolean>(tab, "showBadge"))
        settle(1500)
        assertEquals(View.GONE, card.findViewById<View>(R.id.vertical_card_dot).visibility)

        // signing out empties the list, signing in fills it again
        UserManager.onLogout()
        // An item count of 1 leaves only the footer.
        assertTrue(settle { list.adapter!!.itemCount == 1 })
        login(server)
        // The login event is posted by hand after login, so the tab reloads its list.
        EventBus.getDefault().post(LoginLogoutEvent(true))
        // One card plus the footer.
        assertTrue(settle { list.adapter!!.itemCount == 2 })

        // the tab's view made anew shows its pages again
        main.supportFragmentManager.beginTransaction().detach(purchased()).commitNow()
        main.supportFragmentManager.beginTransaction().attach(purchased()).commitNow()
        assertTrue(settle { texts(main.findViewById(R.id.purchased_pager)).contains("睡眠训练 21 天") })
    }

    @Test
    fun theBannerTakesNewDataAndScrollsOnItsOwnOnlyWhileAttached() {
        // A bare FragmentActivity holds only the banner, so attaching and detaching it is under
        // the test's control.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val banner = CycleViewPager(activity)
        activity.setContentView(banner)
        val pager = banner.findViewById<ViewPager>(R.id.view_cycle_vp)
        val looper = shadowOf(Looper.getMainLooper())
        // Advances the main looper by the given seconds plus 100 ms, so a timer due exactly at the
        // boundary has already run.
        fun run(seconds: Long) = looper.idleFor(seconds * 1000 + 100, TimeUnit.MILLISECONDS)
        banner.setData(listOf("a", "b", "c", "d", "e"))
        run(0)
        // Moves to page 5 without animation, so the next data set arrives while the last pages are
        // shown.
        pager.setCurrentItem(5, false)
        run(0)
        // fewer items while the last pages are shown: only the new pages remain
        banner.setData(listOf("a", "b", "c"))
        run(0)
        // Only the three new pages remain as children.
        assertEquals(3, pager.childCount)
        run(3)
        // Three seconds later the pager has moved on its own to item 2.
        assertEquals(2, pager.currentItem)
        // detached it stands still; attached again it moves on
        activity.setContentView(View(activity))
        run(4)
        // While detached, four seconds pass with no move.
        assertEquals(2, pager.currentItem)
        activity.setContentView(banner)
        run(3)
        // Attached again, it advances from 2 to 3.
        assertEquals(3, pager.currentItem)
        // no data: no pages
        banner.setData(emptyList())
        run(0)
        // Empty data leaves the pager with no pages.
        assertEquals(0, pager.childCount)
    }

    @Test
    fun repositoryReachesTheLessonActions() {
        // The repository creates an implementation of the routes interface.
        val routes = Repository().create(PurchasedRoutes::class.java)
        // False because the @Before step cleared the badge set.
        assertFalse(routes.hasPurchasedBadge())
        PurchasedBadgeManager.addPurchased("1001")
        assertTrue(routes.hasPurchasedBadge())
        // The fragment is given key_type 1.
        val fragment = routes.purchasedSubFragment()
        assertTrue(fragment is PurchasedSubFragment)
        assertEquals(1, fragment.arguments!!.getInt("key_type"))
        // Each call builds a new fragment instead of returning a shared one.
        assertTrue(fragment !== routes.purchasedSubFragment())
    }

    @Test
    fun staggeredGridLoadsMoreWhenItsLastItemEndsTheSecondSpan() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerView(context)
        // Two vertical spans over a 400x1000 box, with four rows 100 tall: items 0 and 2 go to the
        // first span, 1 and 3 to the second.
        list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 4
            override fun onCreateViewHolder(parent: ViewGroup, type: Int) =
                    object : RecyclerView.ViewHolder(View(context).apply { layoutParams = ViewGroup.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        // Measure and layout are done by hand, since the list is never attached to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 1000)
        var loads = 0
        // The listener is called with the idle state directly; with item 3 ending the second span,
        // onLoadMore runs once.
        object : LoadMoreScrollListener() { override fun onLoadMore() { loads++ } }.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(1, loads)
    }
}
