package com.sylatec.player.download

import backend.BackendServer
import backend.settle
import com.sylatec.player.download.cache.DownloadInfo
import com.sylatec.player.download.cache.DownloadRecordStore
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {
    private val server = BackendServer.start()
    private val events = ArrayList<String>()
    private val service = (Robolectric.buildService(DownloadService::class.java).create().get()
            .onBind(null) as DownloadService.DownloadBinder).service.apply {
        setListener(object : DownloadListener {
            override fun onCancel(id: Int) { events.add("cancel $id") }
            override fun onStart(id: Int, total: String) { events.add("start $id") }
            override fun onProgress(id: Int, percentage: Int, total: String, speed: String) {}
            override fun onComplete(id: Int) { events.add("complete $id") }
            override fun onError(id: Int, message: String) { events.add("error $id") }
        })
    }
    private val records = DownloadRecordStore.getInstance(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.stop()

    @Test
    fun downloadsToTheMediaFolderAndRecordsItDone() {
        val url = server.url() + "media/2101.wav"
        service.startDownload(2101, url)
        waitFor("complete 2101")

        val media = URL(url).readBytes()
        val record = records.findById(2101)!!
        assertArrayEquals(media, File(record.localPath).readBytes())
        assertEquals(242, record.status)
        assertEquals(media.size.toLong(), record.size)
        assertEquals(media.size.toLong(), record.length)
        assertEquals("start 2101", events.first())
    }

    @Test
    fun resumesAnUnfinishedDownloadFromTheBytesItReached() {
        val url = server.url() + "media/2102.wav"
        val media = URL(url).readBytes()
        val file = File(DownloadManager.getInstance().directory, "2102").apply { parentFile.mkdirs() }
        file.writeBytes(media.copyOf(1000))
        records.insert(DownloadInfo().apply { id = 2102; status = 243; size = media.size.toLong(); length = 1000; localPath = file.path })

        service.startDownload(2102, url)
        waitFor("complete 2102")

        assertEquals("bytes=1000-", server.lastHeaders("media/2102.wav")!!["range"])
        assertArrayEquals(media, file.readBytes())
        assertEquals(242, records.findById(2102)!!.status)
    }

    @Test
    fun aSecondStartOfARunningDownloadLeavesItToTheFirst() {
        val url = server.url() + "media/2104.wav"
        server.holdMedia("media/2104.wav")
        service.startDownload(2104, url)
        service.startDownload(2104, url)
        settle(1000)
        server.releaseMedia()
        waitFor("complete 2104")
        settle(500)
        assertEquals(listOf("start 2104", "complete 2104"), events)
    }

    @Test
    fun anUnreachableServerEndsAsAnErrorWithNothingSaved() {
        service.startDownload(9999, "http://127.0.0.1:1/media/9999.wav")
        waitFor("error 9999")
        assertFalse(File(DownloadManager.getInstance().directory, "9999").exists())
    }

    private fun waitFor(event: String) {
        if (!settle(4000) { event in events }) throw AssertionError("no '$event' in $events")
    }
}
