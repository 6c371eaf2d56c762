/*
 * Checks that the QQ and Weibo share screens, with no client app present, each send exactly one
 * error to the shared listener and then finish. The @Before step gives ShareManager test app ids
 * and a listener that records every callback as "kind PLATFORM". Each test can therefore compare
 * the whole ordered list of what was heard. The tests read that list only after the screens have
 * finished.
 */
package cn.sylatec.library.share

import android.app.Activity
import backend.settle
import cn.sylatec.library.share.api.DxyShareListener
import cn.sylatec.library.share.api.qq.DXYQQShareActivity
import cn.sylatec.library.share.api.sina.DXYSinaActivity
import cn.sylatec.library.share.entity.DXYShareConfig
import cn.sylatec.library.share.entity.Error
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import java.io.File

/** The QQ and Weibo share screens report the SDK's answer (no such app here) to the listener and close. */
@RunWith(RobolectricTestRunner::class)
class QQSinaShareTest {
    /**
     * Filled in callback order by the listener. JUnit makes a new instance for each test, so every
     * test starts with an empty list.
     */
    private val events = ArrayList<String>()

    @Before
    fun listen() {
        // ShareManager holds its config and listener statically, so both are set again before
        // every test rather than carried over from another one.
        ShareManager.init(DXYShareConfig().qqId("qq_test").weiboId("wb_test"))
        ShareManager.mListener = object : DxyShareListener {
            override fun onComplete(platform: Platform) { events.add("complete $platform") }
            override fun onCancel(platform: Platform) { events.add("cancel $platform") }
            override fun onError(platform: Platform, error: Error) { events.add("error $platform") }
        }
    }

    @Test
    fun aWebPageShareEndsWithTheSdksAnswerAndTheScreenCloses() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()

        // startWebPage only asks home to start the screen. The recorded intent is then built into
        // a real activity, and that activity runs the share.
        DXYQQShareActivity.startWebPage(home, true, "专栏", "简介", "https://share.example/column/1")
        val qq = Robolectric.buildActivity(DXYQQShareActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The QQ answer can arrive later, so wait for that screen to finish before starting Weibo.
        // This keeps the order of the two events fixed.
        settle { qq.isFinishing }
        DXYSinaActivity.startWebPage(home, "专栏", "简介", "https://share.example/column/1")
        val sina = Robolectric.buildActivity(DXYSinaActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        assertTrue(qq.isFinishing)
        assertTrue(sina.isFinishing)
        // One error each, in the order the screens were started. A completion or a cancel would
        // also show up in this list and fail the test.
        assertEquals(listOf("error QZONE", "error SINAWEIBO"), events)
    }

    @Test
    fun aWeiboImageThatDoesNotDecodeFailsTheShare() {
        // Makes Robolectric's decoder return null for bytes that are not an image, so the text
        // file really fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val file = File.createTempFile("share", ".png").apply { writeText("no image") }

        // The file: URI is fed to the HTTP image entry point, so the share has to read and decode
        // it before it can continue.
        DXYSinaActivity.startImageHttp(home, file.toURI().toString(), "简介")
        val sina = Robolectric.buildActivity(DXYSinaActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        settle { sina.isFinishing }

        assertEquals(listOf("error SINAWEIBO"), events)
    }
}
