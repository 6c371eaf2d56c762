/*
 * Checks the class screen against one BackendServer shared by the class, with playback simulated
 * by ShadowMediaPlayer. openClass signs in, records column 1002 as bought and binds
 * PlayerAudioService in process. It then launches ClassActivity through startWithColumn from a
 * blank activity, so the real intent extras are used. render sends the renderMedia call the page
 * would make, and cardReady waits for the audio card to drop its placeholder. audioList opens the
 * audio dialog and lays it out so its rows can be read. Tests then drive the card, the list and
 * the progress report, and check presenter state, toasts and the server.
 */
package com.sylatec.lesson.detail.biz.clazz

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.resources.Resources2
import backend.BackendServer
import backend.bindInProcess
import backend.ScriptedWebView
import backend.ScriptedWebView.Companion.text
import backend.buy
import backend.login
import backend.settle
import backend.startBackend
import backend.texts
import backend.withText
import com.sylatec.gaia.R
import com.sylatec.player.audio.PlayerAudioService
import com.sylatec.player.video.VideoPlayView
import jsbridge.JsBridgeInjector
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** The class page: audio card, video, trial list, audio list, progress. */
@RunWith(RobolectricTestRunner::class)
class ClassActivityTest {
    companion object {
        lateinit var server: BackendServer
        @BeforeClass @JvmStatic fun start() { server = startBackend() }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    /**
     * This is set anew by every openClass; a test that opens two classes keeps the later binding.
     */
    private lateinit var audio: PlayerAudioService

    private fun openClass(columnId: String, classId: String): ClassActivity {
        login(server)
        buy(server, "1002") // the tester has bought 1002 (not 1001)
        audio = bindInProcess(PlayerAudioService::class.java)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        ClassActivity.startWithColumn(home, columnId, classId)
        // The intent is taken from the launching activity's started queue, so it carries what
        // startWithColumn put in it.
        return Robolectric.buildActivity(ClassActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /** The page asks for its media as the H5 lesson does. */
    private fun ClassActivity.render(type: String, classId: String) {
        // For audio class 2101 this gives the server URL plus media/2101.wav; any other type gets
        // .mp4.
        val url = server.url() + "media/" + classId + if (type == "audio") ".wav" else ".mp4"
        // ShadowMediaPlayer prepares only sources registered beforehand; this one is 3000 ms long
        // with no preparation delay. The bridge object registered on class_content then receives
        // renderMedia with the URL and a 360x200 box at y 120.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(3000, 0))
        (shadowOf(findViewById<WebView>(R.id.class_content)).getJavascriptInterface("DXYJSBridge") as JsBridgeInjector)
                .dispatch("renderMedia", "{type: '$type', position: {x: 0, y: 120, width: 360, height: 200}, " +
                        "meta: {resource: '$url', poster: '', progress: 0, courseTitle: 'T$classId', columnTitle: 'C'}}", null)
    }

    /**
     * The card is ready once audio_shadow is gone. settle returns whether that happened in time,
     * and callers assert on it.
     */
    private fun ClassActivity.cardReady() = settle { findViewById<View>(R.id.audio_shadow)?.visibility == View.GONE }

    private fun ClassActivity.audioList(): RecyclerView {
        findViewById<View>(R.id.audio_list).performClick()
        // The short settle lets the dialog fragment commit before it is looked up by its tag.
        settle(300)
        val list = (supportFragmentManager.findFragmentByTag("AudiosDialogFragment") as AudiosDialogFragment).view!!
                .findViewById<RecyclerView>(R.id.audios_list)
        // Each check measures the list and lays it out at 720x4000, so its child rows exist for
        // texts and withText. The wait ends once more than one row is bound.
        settle(2000) { list.adapter!!.itemCount > 1 && list.apply { measure(0, 0); layout(0, 0, 720, 4000) }.childCount > 1 }
        return list
    }

    @Test
    @Config(shadows = [ScriptedWebView::class])
    fun thePageGivesAnAudioClassTheNativeCardThatPlaysStepsToTheNextClassAndShowsAText() {
        // This test never calls render, so both sources the card may play are registered before
        // the screen opens.
        for (id in listOf("2101", "2102")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "media/$id.wav"), ShadowMediaPlayer.MediaInfo(3000, 0))
        }
        val page = openClass("1002", "2101")
        assertTrue(page.cardReady())
        assertEquals("第1天 认识睡眠", page.findViewById<Toolbar>(R.id.class_toolbar).title)
        assertEquals(server.url() + "media/2101.wav", page.presenter!!.resourceUrl)
        // bought: neighbours from the server
        assertTrue(settle { !page.findViewById<View>(R.id.audio_previous).isEnabled })
        assertTrue(page.findViewById<View>(R.id.audio_next).isEnabled)
        page.findViewById<View>(R.id.audio_player_pause).performClick()
        // The pause button toggles playback; the service must report playing once the looper has
        // run.
        assertTrue(settle { audio.isPlaying() })

        val view = page.findViewById<WebView>(R.id.class_content)
        page.findViewById<View>(R.id.audio_next).performClick()
        // Next must load class 2102 both in the page text and in the presenter's media URL.
        assertTrue(settle { "第2天 作息表" in text(view) && page.presenter!!.resourceUrl.endsWith("media/2102.wav") })
        assertEquals("第2天 作息表", page.findViewById<Toolbar>(R.id.class_toolbar).title)
        assertTrue(settle { audio.isPlaying() })

        // This opens the unbought column 1001 at class 2005, whose page text is checked.
        val lesson = openClass("1001", "2005")
        assertTrue(settle { "每节课十分钟" in text(lesson.findViewById(R.id.class_content)) })
    }

    @Test
    fun notBoughtMeansTheTrialListWhoseOtherClassesAreGreyedAndRefused() {
        val page = openClass("1001", "2001")
        page.render("audio", "2001")
        assertTrue(page.cardReady())
        // The trial list arrives asynchronously; for column 1001 it must hold two entries and mark
        // the session as a trial.
        assertTrue(settle { page.presenter!!.audioParam.trialOrDownloadAudioList.size == 2 })
        assertTrue(page.presenter!!.audioParam.isTrial)
        // On the first trial class, previous is disabled and next is enabled.
        assertEquals(listOf(false, true), listOf(R.id.audio_previous, R.id.audio_next).map { page.findViewById<View>(it).isEnabled })

        val list = page.audioList()
        // All four classes are listed. Those outside the trial are drawn in the unselected colour,
        // refuse a tap with the trial hint and leave the course unchanged.
        assertEquals(listOf("第一课 营养从哪里来", "第二课 蛋白质", "第三课 脂肪", "第四课 维生素"), texts(list).take(4))
        val locked = withText(list, "第三课 脂肪") as TextView
        assertEquals(page.resources.getColor(R.color.unselected), locked.currentTextColor)
        // The playing class is marked by an AnimationDrawable as its left compound drawable.
        assertTrue((withText(list, "第一课 营养从哪里来") as TextView).compoundDrawables[0] is android.graphics.drawable.AnimationDrawable)
        assertEquals(View.GONE, list.rootView.findViewById<View>(R.id.audios_order).visibility)
        locked.performClick()
        assertEquals(page.getString(R.string.lessons_trail_play_hint), ShadowToast.getTextOfLatestToast())
        withText(list, "第二课 蛋白质")!!.performClick()
        // Tapping a trial class switches the course to 2002.
        assertEquals("2002", page.presenter!!.audioParam.courseId)
    }

    @Test
    fun theAudioListTogglesItsOrderMarksTheCurrentClassAndPlaysATap() {
        val page = openClass("1002", "2102")
        page.render("audio", "2102")
        assertTrue(page.cardReady())
        val list = page.audioList()
        // Rows start in ascending order, with the current class 2102 marked as playing.
        assertEquals(listOf("第1天 认识睡眠", "第2天 作息表", "第4天 夜醒"), texts(list).take(3))
        assertTrue((withText(list, "第2天 作息表") as TextView).compoundDrawables[0] is android.graphics.drawable.AnimationDrawable)

        list.rootView.findViewById<View>(R.id.audios_order).performClick()
        // The order toggle rebinds asynchronously, so the wait lays the list out again until the
        // 2104 row is first.
        settle(2000) { list.apply { measure(0, 0); layout(0, 0, 720, 4000) }.let { texts(it).firstOrNull() == "第4天 夜醒" } }
        assertEquals(listOf("第4天 夜醒", "第2天 作息表", "第1天 认识睡眠"), texts(list).take(3))
        withText(list, "第4天 夜醒")!!.performClick()
        assertEquals("2104", page.presenter!!.audioParam.courseId)
        // a page that goes without the back key lets the audio service go
        page.recreate()
        settle(300)
        // No service connection may stay bound after the recreate.
        assertEquals(emptyList<Any>(), shadowOf(page.application).boundServiceConnections)
    }

    @Test
    fun textLessonsReportDoneVideoAsksBeforeMobileDataAndAFailedCheckLeavesNoTrial() {
        openClass("1001", "2005")
        // Just opening text lesson 2005 must report progress 100 for the signed-in number to the
        // server.
        assertTrue(settle { server.learnProgress("13800000000", "2005") == 100 })

        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network becomes connected mobile data, which must make the video player ask
        // before it plays.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        val video = openClass("1002", "2103")
        video.render("video", "2103")
        // The VideoPlayView is read as the last child of the WebView after render.
        val player = video.findViewById<View>(R.id.class_content).let { (it as WebView).getChildAt(it.childCount - 1) as VideoPlayView }
        player.findViewById<View>(Resources2.Id.video_play_small).performClick()
        // After the play tap, a dialog must be showing and the VideoView must not be playing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(player.findViewById<android.widget.VideoView>(Resources2.Id.video_view).isPlaying)

        // The server fails that path, here with the count 1. The trial check for 2001 then shows
        // the network error toast and leaves the trial list empty.
        server.failNext("japi/platform/200020023", 1)
        val failed = openClass("1001", "2001")
        failed.render("audio", "2001")
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == failed.getString(R.string.core_network_error) })
        assertTrue(failed.presenter!!.audioParam.trialOrDownloadAudioList.isEmpty())
    }
}
