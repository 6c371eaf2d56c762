/*
 * Runs the page-driven image upload from end to end. The page asks the bridge for imgSelectUpload,
 * the web screen starts the picker for a result, and the picker lists photos from a fake media
 * store. Two photos are picked and previewed, then sent. Each activity result is handed back by
 * hand with receiveResult, first from the preview to the picker and then from the picker to the
 * web screen. The web screen then uploads to the URL the page gave and answers the page under
 * callback id "up".
 */
package com.sylatec.core.component.takeimage

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import android.widget.TextView
import backend.BackendServer
import backend.settle
import com.sylatec.core.widget.webview.CoreWebActivity
import com.sylatec.gaia.R
import jsbridge.JsBridgeInjector
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PickPreviewUploadTest {
    /**
     * The base URL property is set when the field is created, so it is in place before any
     * activity is built.
     */
    private val server = BackendServer.start().also { System.setProperty("gaia.api.baseUrl", it.url()) }

    @After
    fun stop() {
        System.clearProperty("gaia.api.baseUrl")
        server.stop()
    }

    /** The device's media store: three photos, the oldest in no album, the others in "Camera". */
    class Photos : ContentProvider() {
        /**
         * No setup is needed; every query builds its rows fresh.
         */
        override fun onCreate() = true
        /**
         * The uri, selection and sort order are ignored. Each query writes three real 40x30 JPEGs
         * to cacheDir, so sizes and paths point at real files. Values are added in a fixed order
         * (album, size, path, id, date), and MatrixCursor.addRow throws if their count differs
         * from the projection's columns. The dates 1001 to 1003 make photo3 the newest.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            for (i in 1..3) {
                val file = File(context!!.cacheDir, "photo$i.jpg")
                file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
                cursor.addRow(arrayOf<Any?>(if (i == 1) null else "Camera", file.length(), file.path, i.toLong(), 1000L + i))
            }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun thePagePicksTwoImagesPreviewsThemAndGetsBothUploadsInOneAnswer() {
        val app = RuntimeEnvironment.getApplication()
        // Registering under MediaStore.AUTHORITY routes the picker's media-store queries to
        // Photos.
        Robolectric.setupContentProvider(Photos::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        CoreWebActivity.IntentStarter("上传", server.url() + "client/help").start(home)
        val web = Robolectric.buildActivity(CoreWebActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val webView = web.findViewById<WebView>(R.id.web_webView)
        val bridge = shadowOf(webView).getJavascriptInterface("DXYJSBridge") as JsBridgeInjector

        // maxNumber 2 caps the selection. The url and data fields tell the web screen where to
        // upload and which extra fields to send.
        bridge.dispatch("imgSelectUpload", JSONObject().put("type", "115020002").put("maxNumber", 2)
                .put("url", server.url() + "japi/platform/115020002").put("data", JSONObject().put("scene", "help")).toString(), "up")
        val pick = shadowOf(web).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(TakeImageActivity::class.java, pick.intent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.image_grid)
        // Adapter positions 1 to 3 hold the photos, newest first, so position 0 is not a photo.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // newest first: photo3
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // photo2
        // A third pick is ignored once maxNumber is reached, so the counter still reads 2 of 2.
        grid.findViewHolderForAdapterPosition(3)!!.itemView.performClick() // refused: the page allows 2
        assertEquals("发送(2/2)", picker.findViewById<TextView>(R.id.image_used).text.toString())

        picker.findViewById<TextView>(R.id.image_browse).performClick()
        val browse = shadowOf(picker).nextStartedActivityForResult
        val preview = Robolectric.buildActivity(BrowseImageActivity::class.java, browse.intent).setup().get()
        assertEquals(2, preview.findViewById<ViewPager>(R.id.image_viewpager).adapter!!.count)
        preview.findViewById<TextView>(R.id.image_send).performClick()
        // The preview's send result goes to the picker, which then finishes with RESULT_OK.
        shadowOf(picker).receiveResult(browse.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        // The upload runs off the main thread, so settle is given the condition that the page has
        // been answered.
        settle { shadowOf(webView).lastEvaluatedJavascript != null }
        // The evaluated script ends in ("up", {json}). The JSON is whatever follows the id, minus
        // the closing parenthesis.
        val upload = JSONObject(shadowOf(webView).lastEvaluatedJavascript.substringAfter("\"up\", ").removeSuffix(")"))
        assertEquals(200, upload.getInt("code"))
        val images = upload.getJSONArray("images")
        val files = (0 until images.length()).map { images.getJSONObject(it).getJSONObject("results") }
        // Upload order follows pick order. Only the first six characters are compared, because
        // stored names can carry more after the original file name.
        assertEquals(listOf("photo3", "photo2"), files.map { it.getString("name").take(6) })
        // Each publicUrl must serve exactly the number of bytes its size reports.
        files.forEach { assertEquals(it.getInt("size"), URL(it.getString("publicUrl")).readBytes().size) }
    }
}
