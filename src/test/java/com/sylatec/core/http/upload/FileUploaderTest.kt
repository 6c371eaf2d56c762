/*
 * Exercises FileUploader against one backend shared by the whole class. uploadFile posts to a
 * fixed endpoint and turns the reply's results into an UploadBean. uploadFileToUrl posts to a URL
 * the caller gives and returns the raw response. A separate test checks that ProgressRequestBody
 * reports every chunk, including the last one.
 */
package com.sylatec.core.http.upload

import android.os.Looper
import backend.BackendServer
import backend.startBackend
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUploaderTest {

    @Test
    fun uploadsWithProgressAndReturnsTheStoredFile() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "avatar.jpg")
        // 48 KiB whose bytes repeat 0 to 255, so the file has a known length.
        file.writeBytes(ByteArray(48 * 1024) { it.toByte() })
        val progress = ArrayList<Pair<Long, Long>>()

        // POST japi/platform/115020002 (the profile's avatar): the envelope's results become the UploadBean
        val bean = FileUploader.getInstance().uploadFile(file, true, { sent, total -> progress.add(sent to total) }).blockingFirst()
        // Pending main-looper tasks are run before progress is read, in case the listener is
        // reached through the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(bean.id > 0)
        assertEquals(1, bean.authority)
        assertEquals(file.length().toInt(), bean.size)
        assertEquals("${server.url()}files/${bean.id}/avatar.jpg", bean.publicUrl)
        assertTrue(progress.isNotEmpty())
        // The total counted is the whole request body, which is larger than the file alone.
        assertTrue(progress[0].first > 0 && progress[0].second > file.length())

        // to the URL a page gives (H5 imgSelectUpload): the raw reply goes back to the page
        val reply = FileUploader.getInstance()
                .uploadFileToUrl(file, server.url() + "japi/platform/115020002", hashMapOf("type" to "2"), null)
                .blockingFirst()
        val body = reply.body()!!.string()
        // The body is passed as the failure message, so a wrong reply shows what the server sent.
        assertTrue(body, body.contains("\"success\":true") && body.contains("\"type\":2") && body.contains("avatar.jpg"))
    }

    @Test
    fun theLastChunkIsReportedEvenRightAfterTheOneBefore() {
        val looper = shadowOf(Looper.getMainLooper())
        // Two 8192-byte chunks, each flushed and followed by idling the main looper. The first
        // report has been handled before the second chunk is written, and the last one must still
        // arrive: exactly two reports, the second equal to the total.
        val twoChunks = object : RequestBody() {
            override fun contentType(): MediaType? = null
            override fun contentLength() = 16384L
            override fun writeTo(sink: BufferedSink) = repeat(2) { sink.write(ByteArray(8192)).flush(); looper.idle() }
        }
        val progress = ArrayList<Pair<Long, Long>>()

        ProgressRequestBody(twoChunks) { sent, total -> progress.add(sent to total) }.writeTo(Buffer())

        assertEquals(listOf(8192L to 16384L, 16384L to 16384L), progress)
    }

    companion object {
        /**
         * Set once in startServer before any test of the class runs.
         */
        lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            // The base URL property is cleared after the server stops, so a later class does not
            // read this server's URL.
            System.clearProperty("gaia.api.baseUrl")
        }
    }
}
