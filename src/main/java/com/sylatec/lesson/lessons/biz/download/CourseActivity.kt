/*
 * Shows downloaded courses on two pager pages, position 0 for completed downloads and position 1
 * for running ones, and connects them to the presenter and a bound DownloadService. The presenter
 * calls back through the CourseDownloadView methods below, which either forward to the service or
 * ask CoursePagerAdapter to refresh the fragments it holds. The service is bound in onStart and
 * unbound in onStop. While it is connected, it reports download events to DownloadListenerImpl,
 * which asks the presenter to refresh states. Start and stop requests made while no service is
 * connected are dropped by the null-safe calls.
 */
package com.sylatec.lesson.lessons.biz.download

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.sylatec.core.base.MvpBaseActivity
import com.sylatec.player.download.DownloadListener
import com.sylatec.player.download.DownloadService
import com.module.common.annoation.Router
import com.sylatec.gaia.R

/**
 * Shows downloaded and downloading courses in two tabs.
 */
@Router(
    path = "lesson/download"
)
class CourseActivity : MvpBaseActivity<CourseDownloadPresenter>(),
    TabLayout.OnTabSelectedListener, CourseDownloadView {

    /**
     * Set to true only after the service reports it is connected; onStop checks it so that
     * unbindService runs only when there is a binding.
     */
    private var bound = false
    private lateinit var adapter: CoursePagerAdapter
    /**
     * Stays null until onServiceConnected runs, so startDownload and stopDownload do nothing
     * before then.
     */
    private var service: DownloadService? = null
    /**
     * True while position 0 is the selected tab; it starts true because the pager opens on its
     * first page.
     */
    private var completedTabSelected = true

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            bound = false
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The cast expects the binder from the DownloadService bound in onStart.
            service = (binder as DownloadService.DownloadBinder).service
            // downloadListener is declared further down, but it is read here only after
            // construction, so it is already initialized.
            service?.setListener(downloadListener)
            bound = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lessons_download_course)
        initToolbar(findViewById<Toolbar>(R.id.download_toolbar))
        setupViewPager()
        // Runs after setupViewPager so that adapter is initialized if the presenter calls
        // refreshList or showSelectedCount.
        presenter?.loadCourses()
    }

    private fun setupViewPager() {
        // getText keeps styled text and getString returns plain text; both fit the CharSequence
        // array that the adapter takes.
        val titles = arrayOf(
            getText(R.string.lessons_completed),
            getString(R.string.lessons_downloading)
        )
        adapter = CoursePagerAdapter(supportFragmentManager, titles)
        findViewById<ViewPager>(R.id.download_pager).adapter = adapter
        // setupWithViewPager builds one tab per page, using getPageTitle for the labels.
        findViewById<TabLayout>(R.id.download_tab).setupWithViewPager(findViewById(R.id.download_pager))
        findViewById<TabLayout>(R.id.download_tab).addOnTabSelectedListener(this)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let {
            findViewById<TabLayout>(R.id.download_tab).let {
                // each tab view is a LinearLayout whose second child is the label
                val linearLayout = (it.getChildAt(0) as ViewGroup).getChildAt(tab.position) as LinearLayout
                (linearLayout.getChildAt(1) as TextView).setTypeface(null, Typeface.NORMAL)
            }
        }
    }


    /**
     * Follows the same child path as onTabUnselected to bold the label, and records whether
     * position 0 is now the page in front.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            findViewById<TabLayout>(R.id.download_tab).let {
                val linearLayout = (it.getChildAt(0) as ViewGroup).getChildAt(tab.position) as LinearLayout
                (linearLayout.getChildAt(1) as TextView).setTypeface(null, Typeface.BOLD)
                completedTabSelected = tab.position == 0
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE starts the service if it is not running; the connection arrives
        // asynchronously, so service stays null until then.
        bindService(Intent(this, DownloadService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // Resetting bound stops a second onStop from unbinding twice, which the platform rejects
        // with an exception.
        if (bound) {
            unbindService(serviceConnection)
            bound = false
        }

    }

    override fun showSelectedCount(count: Int) {
        // Courses are selected on the completed page, position 0; the count is no page position.
        adapter.refreshPage(0)
    }

    /**
     * Refreshes both pages; a page whose fragment the adapter does not hold is skipped.
     */
    override fun refreshList() {
        adapter.refreshPage(0)
        adapter.refreshPage(1)
    }

    override fun startDownload(id: Int, url: String) {
        service?.startDownload(id, url)
    }

    override fun stopDownload(id: Int) {
        service?.stopDownload(id)
    }

    override fun openCourse(courseId: Long, title: String) {
        // Passes the course id and title as extras under ClassesListActivity's keys.
        val intent = Intent(this, ClassesListActivity::class.java)
        intent.putExtra(ClassesListActivity.KEY_COURSE_ID, courseId)
        intent.putExtra(ClassesListActivity.KEY_COURSE_TITLE, title)
        startActivity(intent)
    }

    /**
     * Keeps each fragment it creates in a SparseArray keyed by position, so the activity can reach
     * it through refreshPage; destroyItem removes the entry.
     */
    class CoursePagerAdapter(manager: FragmentManager?, private val titles: Array<out CharSequence>) : FragmentPagerAdapter(manager) {

        private val fragments = SparseArray<CourseFragment>()

        override fun getItem(position: Int): Fragment {
            // Position 0 gives type 0 and any other position gives type 1, which CourseFragment
            // uses as its page type.
            val fragment = CourseFragment.newInstance(if (position == 0) 0 else 1)
            fragments.put(position, fragment)
            return fragment
        }

        override fun getCount(): Int {
            // Fixed at two pages, matching the two titles built in setupViewPager.
            return 2
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            fragments.remove(position)
            super.destroyItem(container, position, obj)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        /**
         * get returns null for a position that has no held fragment, and nothing is refreshed.
         */
        fun refreshPage(position: Int) {
            fragments.get(position)?.refreshList()
        }
    }

    /**
     * Refreshes both pages from the stored records on each lifecycle event; progress updates are
     * ignored.
     */
    inner class DownloadListenerImpl : DownloadListener {
        override fun onStart(id: Int, fileSize: String) {
            Log.w("CourseActivity", "---onStart------");
            presenter?.refreshStates()
        }

        override fun onProgress(id: Int, percent: Int, progress: String, speed: String) {

        }

        override fun onCancel(id: Int) {
            Log.w("CourseActivity", "---onPause------");
            presenter?.refreshStates()
        }

        override fun onComplete(id: Int) {
            Log.w("CourseActivity", "---onComplete------");
            presenter?.refreshStates()
        }

        override fun onError(id: Int, message: String) {
            Log.w("CourseActivity", "---onError------");
            presenter?.refreshStates()
        }
    }


    private val downloadListener = DownloadListenerImpl()
}
