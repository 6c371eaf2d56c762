/*
 * Robolectric tests for the offline download manager: finished and running courses, pause and
 * resume, playback from local files, and deletion. Downloads are started through the column page,
 * using the call and openColumn helpers of the column tests, against a backend that can hold a
 * media file partway through and release it later. The manager is opened through the router's
 * lesson/download route, and its tabs and rows are found by key_type and by title after the lists
 * are laid out by hand. Assertions cover the texts on the cards, DownloadRecordStore records,
 * lesson database rows and the files on disk, before and after each action.
 */
package com.sylatec.lesson.lessons.biz.download

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.resources.Resources2
import app.util.formatFileSize
import backend.BackendServer
import backend.bindInProcess
import backend.settle
import backend.startBackend
import backend.texts
import com.sylatec.gaia.R
import com.sylatec.lesson.detail.biz.clazz.CourseAudioActivity
import com.sylatec.lesson.detail.biz.column.ColumnActivityTest.Companion.call
import com.sylatec.lesson.detail.biz.column.ColumnActivityTest.Companion.openColumn
import com.sylatec.lesson.persistence.DatabaseHolder
import com.sylatec.player.audio.PlayerAudioService
import com.sylatec.player.download.cache.DownloadRecordStore
import com.sylatec.player.video.VideoPlayActivity
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import router.GaiaRouter
import java.io.File
import java.net.URL

/** The download manager: courses, pause and resume, classes played from the local files, delete. */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    companion object {
        lateinit var server: BackendServer
        @BeforeClass @JvmStatic fun start() { server = startBackend() }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    /**
     * A getter, so each use goes through getInstance with the application context.
     */
    private val records get() = DownloadRecordStore.getInstance(RuntimeEnvironment.getApplication())

    /** Downloads all classes of a column from its page, until the page's download status is [done]. */
    private fun download(columnId: String, done: (String) -> Boolean = { "\"status\":3" in it }) {
        val column = openColumn(server, columnId)
        settle { column.presenter?.columnInfo != null && "\"status\":1" in column.call("fetchDownloadStatus", null) }
        column.call("downloadMedia", "{columnId: '$columnId'}")
        // The limit of 15000 covers several media files.
        assertTrue(settle(15000) { done(column.call("fetchDownloadStatus", null)) })
    }

    private fun openManager(): CourseActivity {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // navigation starts the activity from the bare host, so its intent can be taken from the
        // host's shadow.
        GaiaRouter.getInstance().route(home, "lesson/download").navigation()
        return Robolectric.buildActivity(CourseActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    private fun RecyclerView.rows(): List<View> {
        // Unspecified measure, then a fixed 720x4000 layout, so the list makes its rows without a
        // window and all of them fit.
        measure(0, 0); layout(0, 0, 720, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * first throws when no row holds the title, so a missing row fails the test there.
     */
    private fun RecyclerView.row(title: String) = rows().first { title in texts(it) }

    /**
     * The tab fragment is found by its key_type argument: 0 lists finished courses and 1 running
     * ones.
     */
    private fun CourseActivity.tab(type: Int) = supportFragmentManager.fragments.filterIsInstance<CourseFragment>()
            .first { it.arguments!!.getInt("key_type") == type }.view!!

    /** Picks a tab's menu item. */
    private fun CourseActivity.menu(tab: Int, item: Int) {
        // The pager switches first so the menu click reaches the tab now shown; settle(200) lets
        // the switch finish.
        findViewById<ViewPager>(R.id.download_pager).currentItem = tab
        settle(200)
        shadowOf(this).clickMenuItem(item)
    }

    @Test
    fun theManagerShowsFinishedAndRunningCoursesPausesAndResumesThemAndDeletesAllSelected() {
        // The held file keeps class 2104 downloading while the other classes finish.
        server.holdMedia("media/2104.wav")
        // Three success marks split the status into 4 parts, and 2104 must still be downloading.
        download("1002") { it.split("\"success\"").size == 4 && "{\"courseId\":\"2104\",\"status\":\"downloading\"}" in it }
        val page = openManager()
        val lists = listOf(0, 1).map { page.tab(it).findViewById<RecyclerView>(R.id.downloaded_recycle) }
        assertTrue(settle { lists[0].rows().isNotEmpty() && lists[1].rows().isNotEmpty() })

        val done = lists[0].row("睡眠训练 21 天")
        // The finished card counts 3 classes.
        assertEquals(page.getString(R.string.lessons_downloaded, 3), (done.findViewById<TextView>(R.id.download_card_action)).text)
        // the running class is listed as downloading; the card's button pauses it
        val action = { lists[1].row("睡眠训练 21 天").findViewById<TextView>(R.id.download_card_action).text }
        assertEquals(page.getString(R.string.lessons_pause), action())
        lists[1].row("睡眠训练 21 天").performClick()
        // Releasing the held file only after the pause click lets the transfer stop partway.
        server.releaseMedia()
        assertTrue(settle { action() == page.getString(R.string.lessons_continue) })
        val paused = lists[1].row("睡眠训练 21 天")
        assertEquals(page.getString(R.string.lessons_paused), paused.findViewById<TextView>(R.id.download_card_status).text)
        val all = listOf(2101, 2102, 2103, 2104).map { records.findById(it)!! }
        // The tips text compares the four records' summed sizes with the summed bytes reached.
        assertEquals(page.getString(R.string.lessons_downloaded_size, formatFileSize(all.sumOf { it.size }), formatFileSize(all.sumOf { it.length })),
                paused.findViewById<TextView>(R.id.download_card_tips).text)
        val stopped = all.last()
        // Status 244 with a length between 1 and size minus 1 means the file stopped partway.
        assertTrue(stopped.status == 244 && stopped.length in 1 until stopped.size)

        // start all resumes it from the bytes it reached
        page.menu(1, R.id.start_all)
        assertTrue(settle { records.findById(2104)!!.status == 242 && lists[1].rows().isEmpty() })
        // The resumed request asks for the bytes from the saved length onward.
        assertEquals("bytes=${stopped.length}-", server.lastHeaders("media/2104.wav")!!["range"])
        // The resumed file matches the server's bytes in full, so the new part was appended at the
        // right offset.
        assertArrayEquals(URL(server.url() + "media/2104.wav").readBytes(), File(stopped.localPath).readBytes())

        // a pick dropped by select all then cancel select all: delete removes nothing
        page.menu(0, R.id.multiple_select)
        lists[0].row("睡眠训练 21 天").findViewById<View>(R.id.download_card_check).performClick()
        shadowOf(page).clickMenuItem(R.id.select_all)
        shadowOf(page).clickMenuItem(R.id.cancel_select_all)
        page.tab(0).findViewById<View>(R.id.downloaded_delete).performClick()
        // Cancelling select all drops the earlier pick too, so the course row stays.
        assertEquals(1, lists[0].rows().size)

        shadowOf(page).clickMenuItem(R.id.select_all)
        settle(300)
        // After select all, every visible row is checked.
        assertTrue(lists[0].rows().all { it.findViewById<android.widget.CheckBox>(R.id.download_card_check).isChecked })
        page.tab(0).findViewById<View>(R.id.downloaded_delete).performClick()
        settle(300)
        assertTrue(lists[0].rows().isEmpty() && lists[1].rows().isEmpty())
        // No course whose progress.bytesDownloaded is 1002 remains.
        assertTrue(DatabaseHolder.getDatabase().getLessonDao().findAll().none { it.progress!!.bytesDownloaded == 1002L })
        all.forEach { assertNull(records.findById(it.id)); assertFalse(File(it.localPath).exists()) }
    }

    @Test
    fun pauseAllStopsTheRunningClassesAndDeleteAllRemovesTheList() {
        // Holding class 2202 keeps it running so that pause all has something to stop.
        server.holdMedia("media/2202.wav")
        download("1003") { "{\"courseId\":\"2202\",\"status\":\"downloading\"}" in it && "\"success\"" in it }
        val page = openManager()
        val list = page.tab(1).findViewById<RecyclerView>(R.id.downloaded_recycle)
        assertTrue(settle { list.rows().isNotEmpty() })
        page.menu(1, R.id.pause_all)
        server.releaseMedia()
        assertTrue(settle { page.getString(R.string.lessons_paused) in texts(list.row("新手爸妈第一课")) })
        // The record is left at status 244 after pause all.
        assertEquals(244, records.findById(2202)!!.status)

        // The paths are read before deleting, since the records are gone afterwards.
        val files = listOf(2201, 2202).map { records.findById(it)!!.localPath }
        shadowOf(page).clickMenuItem(R.id.delete_all)
        // No settle here: the list is empty right after the menu click.
        assertTrue(list.rows().isEmpty())
        assertTrue(DatabaseHolder.getDatabase().getLessonDao().findAll().isEmpty())
        assertTrue(listOf(2201, 2202).all { records.findById(it) == null } && files.none { File(it).exists() })
    }

    @Test
    fun aCourseListsItsClassesPlaysThemFromTheLocalFilesAndDeletesTheSelected() {
        download("1003")
        val manager = openManager()
        val courses = manager.tab(0).findViewById<RecyclerView>(R.id.downloaded_recycle)
        assertTrue(settle { courses.rows().any { "新手爸妈第一课" in texts(it) } })
        // Clicking the course opens its class list.
        courses.row("新手爸妈第一课").performClick()
        val page = Robolectric.buildActivity(ClassesListActivity::class.java, shadowOf(manager).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.classes_recycler)
        assertEquals(listOf("抱娃的正确姿势", "拍嗝"), list.rows().map { it.findViewById<TextView>(R.id.downloaded_title).text })

        // audio: the course audio page plays the local file
        val audio = records.findById(2202)!!.localPath
        // Registers the local file with the shadow player, with a length of 3000 ms and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), ShadowMediaPlayer.MediaInfo(3000, 0))
        // The service is bound in process so the test can ask whether it is playing.
        val service = bindInProcess(PlayerAudioService::class.java)
        list.row("拍嗝").performClick()
        val player = Robolectric.buildActivity(CourseAudioActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertTrue(settle { service.isPlaying() })
        assertEquals("拍嗝", player.findViewById<TextView>(R.id.audio_title).text)
        // its list: local audio
        player.findViewById<View>(R.id.audio_list).performClick()
        settle(300)
        // The audio list is the fragment added last.
        val local = player.supportFragmentManager.fragments.last().view!!.findViewById<RecyclerView>(R.id.audios_list)
        // Its one row is the locally stored class.
        assertEquals("拍嗝", texts(local.rows()[0]).single())
        // video: the video page plays the local file
        list.row("抱娃的正确姿势").performClick()
        val video = Robolectric.buildActivity(VideoPlayActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // The video view is given the record's local path.
        assertEquals(records.findById(2201)!!.localPath, shadowOf(video.findViewById<android.widget.VideoView>(Resources2.Id.video_view)).videoPath)
        // a drag of its bar while it plays: once let go, the bar follows the video again
        val seek = video.findViewById<SeekBar>(Resources2.Id.video_seek)
        // Calling the listener's start and stop tracking stands for a drag that is let go.
        shadowOf(seek).onSeekBarChangeListener.run { onStartTrackingTouch(seek); onStopTrackingTouch(seek) }
        video.findViewById<android.widget.VideoView>(Resources2.Id.video_view).seekTo(40)
        // Once let go, the bar follows the seek to 40 within the limit of 2500.
        assertTrue(settle(2500) { seek.progress == 40 })

        shadowOf(page).clickMenuItem(R.id.multiple_select)
        // in edit mode a row opens nothing, and its pick stays checked when the list is bound again
        list.row("拍嗝").performClick()
        // In edit mode the row click starts no activity.
        assertNull(shadowOf(page).nextStartedActivity)
        list.row("拍嗝").findViewById<View>(R.id.downloaded_check).performClick()
        // Binding again must keep the pick.
        list.adapter!!.notifyDataSetChanged()
        assertTrue(list.row("拍嗝").findViewById<android.widget.CheckBox>(R.id.downloaded_check).isChecked)
        page.findViewById<View>(R.id.classes_delete).performClick()
        assertEquals(listOf("抱娃的正确姿势"), list.rows().map { it.findViewById<TextView>(R.id.downloaded_title).text })
        // Only class 2201 is left for lesson 1003 in the database.
        assertEquals(listOf(2201L), DatabaseHolder.getDatabase().getLessonDao().findByLessonId(1003).map { it.classId })
        assertNull(records.findById(2202))
        assertFalse(File(audio).exists())
    }
}
