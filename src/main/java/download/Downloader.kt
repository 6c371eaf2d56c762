/*
 * Streams an HTTP response body into a file through NIO channels, resuming from a byte offset when
 * the server answers with a ranged 206 and rewriting from zero otherwise. download runs on the
 * calling thread and sends DownloadMessage events to the single listener: START, PROGRESS on each
 * whole-percent change, then COMPLETE, CANCELED or ERROR where reached. A Timer samples bytes per
 * second for the speed text in progress messages. cancel() sets a volatile flag that the read loop
 * checks.
 */
package download

import android.util.Log
import com.sylatec.player.util.NetworkUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.nio.channels.FileChannel
import java.nio.channels.ReadableByteChannel
import java.util.Timer
import java.util.TimerTask
import okhttp3.Call
import okhttp3.Request

/**
 * Streams a URL into a file, resuming at an offset, and reports
 * start, progress, cancel, completion and errors to the listener.
 */
abstract class Downloader : Runnable {
    /**
     * Every send uses ?., so events are dropped while no listener is set.
     */
    private var listener: MessageListener? = null
    /**
     * Written by cancel() on another thread and read by the download loop; volatile makes the
     * write visible.
     */
    @Volatile
    private var cancelled = false
    /**
     * Runs ProgressTask on its own thread and is cancelled whenever download returns.
     */
    private val timer: Timer

    init {
        timer = Timer()
    }

    /** Turns the bytes counted during the last second into a speed text. */
    private inner class ProgressTask : TimerTask() {

        /**
         * Added to by the download thread and reset by the timer thread.
         */
        @Volatile
        var bytes: Long = 0

        /**
         * Read by the download loop for each progress message; it keeps this text until the first
         * tick.
         */
        var speed: String = "0 kb/s"

        /**
         * Runs every 1000 ms, so the count since the last tick is bytes per second, e.g. 512000
         * becomes formatSize(512000) + "/s".
         */
        override fun run() {
            speed = NetworkUtils.formatSize(bytes) + "/s"
            bytes = 0
        }
    }

    /**
     * A position of 0 or less sends a plain GET; position 1000 asks for "bytes=1000-", everything
     * from that byte to the end.
     */
    private fun buildCall(url: String, position: Long): Call {
        return if (position <= 0) {
            val request = Request.Builder()
                    .url(url)
                    .build()
            NetworkUtils.provideOkHttpClient().newCall(request)
        } else {
            val request = Request.Builder()
                    .url(url)
                    .header("RANGE", "bytes=" + position + "-")
                    .build()
            NetworkUtils.provideOkHttpClient().newCall(request)
        }
    }

    /**
     * A positive position keeps the earlier bytes and writes from there, with "rwd" pushing each
     * content write to the device synchronously; otherwise FileOutputStream truncates the file.
     */
    private fun openChannel(file: File, position: Long): FileChannel {
        return if (position > 0) {
            val raf = RandomAccessFile(file.path, "rwd")
            raf.seek(position)
            raf.channel
        } else {
            val outStream = FileOutputStream(file)
            outStream.channel
        }
    }

    protected fun download(taskId: Int, url: String, file: File, offset: Long) {
        var position = offset
        var out: FileChannel? = null
        var `in`: ReadableByteChannel? = null
        val progressTask = ProgressTask()
        try {
            // START is sent before the length check below, so an error can follow a start.
            val response = buildCall(url, position).execute()
            // An error page is not the media: it ends as an error.
            if (!response.isSuccessful) {
                response.close()
                reportError(taskId, "HTTP " + response.code(), position)
                return
            }
            // A ranged answer (206) holds the bytes after the offset; any other answer starts over.
            if (response.code() != 206) {
                // A 200 carries the whole file, so writing and progress restart from byte 0.
                position = 0
            }
            // contentLength counts only the bytes sent, so the total adds the offset: offset 1000
            // with 4000 bytes sent gives 5000. A length of 0 or -1 is kept and rejected below.
            val length = response.body()!!.contentLength().let { if (it > 0) it + position else it }

            val m = DownloadMessage.obtain()
            m.what = taskId
            m.arg1 = MessageListener.DOWNLOAD_START
            m.length = length
            listener?.onMessage(m)

            out = openChannel(file, position)
            `in` = Channels.newChannel(response.body()?.byteStream())

            // The channels opened above are still closed in finally.
            if (length <= 0) {
                reportError(taskId, "invalid url", 0L)
                return
            }

            var progress: Int
            var progressProcessed = 0
            timer.schedule(progressTask, 0, 1000)

            // One 16 KiB buffer is reused for every read.
            val buf = ByteBuffer.allocate(16 * 1024)
            var n: Long
            n = `in`.read(buf).toLong()
            while (n != -1L) {
                // Checked after a read, so those bytes are not written; the message carries the
                // last percent sent and the position already written.
                if (cancelled) {
                    val m = DownloadMessage.obtain()
                    m.what = taskId
                    m.arg1 = MessageListener.DOWNLOAD_CANCELED
                    m.arg2 = progressProcessed
                    m.position = position
                    m.length = length
                    listener?.onMessage(m)
                    break
                }
                (buf as Buffer).flip()
                out.write(buf)
                buf.compact()

                position += n
                progressTask.bytes += n

                // With 2500 of 5000 bytes this gives 50; a message goes only when the whole
                // percent changes, and values above 100 are recorded but not sent.
                progress = (position * 100f / length).toInt()
                if (progressProcessed != progress) {
                    if (progress <= 100) {
                        val m = DownloadMessage.obtain()
                        m.what = taskId
                        m.arg1 = MessageListener.DOWNLOAD_PROGRESS
                        m.arg2 = progress
                        m.position = position
                        m.length = length
                        m.text = progressTask.speed
                        listener?.onMessage(m)
                    }
                    progressProcessed = progress
                }
                n = `in`.read(buf).toLong()
            }

            // A stream that ends short of the announced length sends no final message.
            if (position >= length) {
                val m = DownloadMessage.obtain()
                m.what = taskId
                m.arg1 = MessageListener.DOWNLOAD_COMPLETE
                m.position = position
                m.length = length
                listener?.onMessage(m)
            }
        } catch (e: Exception) {
            // The error carries the position reached, which can be passed back as offset.
            reportError(taskId, e.message, position)

            timer.cancel()
            e.printStackTrace()
        } finally {
            // Each channel closes in its own try, so a failure on the input still closes the
            // output.
            try {
                `in`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            timer.cancel()
        }
    }

    private fun reportError(taskId: Int, msg: String?, position: Long) {
        Log.e("Exception", "下载出错：${msg}")
        val m = DownloadMessage.obtain()
        m.what = taskId
        m.arg1 = MessageListener.DOWNLOAD_ERROR
        m.position = position
        m.text = msg
        listener?.onMessage(m)
    }

    fun setListener(listener: MessageListener?) {
        this.listener = listener
    }

    /**
     * Stops the download at its next read; it reports DOWNLOAD_CANCELED with the bytes reached.
     */
    fun cancel() {
        // A read that blocks is not interrupted; the flag is seen only once it returns.
        cancelled = true
    }
}
