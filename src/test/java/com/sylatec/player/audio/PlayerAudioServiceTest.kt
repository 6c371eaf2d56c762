package com.sylatec.player.audio

import android.content.Intent
import android.os.Looper
import app.resources.PlaybackListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import player.PlaybackErrorInfo

@RunWith(RobolectricTestRunner::class)
class PlayerAudioServiceTest {
    private val events = ArrayList<String>()
    private val listener = object : PlaybackListener {
        override fun onStart() { events.add("start") }
        override fun onError(playbackError: PlaybackErrorInfo) { events.add("error") }
        override fun onBufferingChanged(start: Boolean) { events.add(if (start) "ended" else "paused") }
        override fun onProgress(position: Long) { events.add("duration $position") }
        override fun onBuffer(position: Long, duration: Int, percent: Int) { events.add("at $percent") }
    }

    @Test
    fun playsALocalFileWithProgressPauseFromTheNotificationAndEnd() {
        val path = "/data/media/2101.wav"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(4000, 0))
        val controller = Robolectric.buildService(PlayerAudioService::class.java).create()
        val service = (controller.get().onBind(Intent()) as PlayerAudioService.PlayerAudioBinder).getService()
        service.setListener(listener)

        service.playFile(path)
        service.togglePlayPause()
        idle()
        assertTrue(service.isPlaying())
        assertTrue(events.containsAll(listOf("duration 4000", "start")))

        service.seekToPercent(50)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100))
        assertTrue(events.toString(), events.last().removePrefix("at ").toInt() >= 50)

        // the notification's pause button
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("AUDIO_ACTION_PAUSE"))
        idle()
        assertFalse(service.isPlaying())
        assertEquals("paused", events.last())

        service.togglePlayPause()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000))
        assertEquals("ended", events.last())
    }

    @Test
    fun aSourceThatCannotBeLoadedReportsAnError() {
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:1/x.wav"), java.io.IOException("refused"))
        val service = (Robolectric.buildService(PlayerAudioService::class.java).create().get()
                .onBind(Intent()) as PlayerAudioService.PlayerAudioBinder).getService()
        service.setListener(listener)
        service.playUrl("http://127.0.0.1:1/x.wav")
        idle()
        assertTrue(events.toString(), "error" in events)
        assertFalse(service.isPlaying())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
