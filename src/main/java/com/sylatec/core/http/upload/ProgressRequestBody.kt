/*
 * Wraps a RequestBody so writing it reports upload progress. writeTo routes the delegate's bytes
 * through ProgressSink, which counts them and posts throttled (uploaded, total) callbacks to the
 * main looper.
 */
package com.sylatec.core.http.upload

import android.os.Handler
import android.os.Looper
import android.support.annotation.WorkerThread

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

import java.io.IOException

/**
 * desc   : 扩展RequestBody实现进度展示
 */

class ProgressRequestBody(
	private val delegate: RequestBody,
	@WorkerThread private val listener: ((uploaded: Long, total: Long) -> Unit)?
) : RequestBody() {
	private val handler = Handler(Looper.getMainLooper())
	
	override fun contentLength(): Long {
		return delegate.contentLength()
	}
	
	override fun contentType(): MediaType? {
		return delegate.contentType()
	}
	
	/**
	 * The flush pushes the buffered tail through ProgressSink, so the last bytes are counted
	 * before writeTo returns.
	 */
	override fun writeTo(sink: BufferedSink) {
		val progressSink = ProgressSink(sink)
		val wrappedSink = Okio.buffer(progressSink)
		delegate.writeTo(wrappedSink)
		wrappedSink.flush()
	}
	
	/**
	 * Kept on the outer body, so a second writeTo on this body shares the same 500 ms throttle
	 * window.
	 */
	private var lastRefreshTime = 0L
	private inner class ProgressSink(delegate: Sink) : ForwardingSink(delegate) {
		private var bytesWritten: Long = 0L
		/** Read once: the final chunk is the one that brings bytesWritten to it. */
		private val totalLength = computeContentLength()
		
		/**
		 * Returns -1 if the length fails, so bytesWritten never matches totalLength and the last
		 * chunk is throttled like any other.
		 */
		private fun computeContentLength() = try {
			delegate.contentLength()
		} catch (e: IOException) {
			e.printStackTrace()
			-1L
		}
		
		@Throws(IOException::class)
		override fun write(source: Buffer, byteCount: Long) {
			super.write(source, byteCount)
			bytesWritten += byteCount
			// 限制回调频率
			val now = System.currentTimeMillis()
			// At most one callback per 500 ms, except for the final chunk, which is always reported.
			if (now - lastRefreshTime > 500 || bytesWritten == totalLength) {
				lastRefreshTime = now
				// bytesWritten is read when the posted block runs, so the listener may see a later
				// count than this chunk's.
				handler.post { listener?.invoke(bytesWritten, computeContentLength()) }
			}
		}
	}
}
