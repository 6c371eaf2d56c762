/*
 * Shows one video from the key_path extra in the layout's video view. It starts playback at
 * creation and saves and restores the position across pause and resume.
 */
package com.sylatec.player.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sylatec.core.base.BaseActivity
import com.sylatec.gaia.R
import kotlinx.android.synthetic.main.mmplayer_activity_video_play.*

/**
 * Plays one video, a local file or a URL, in a VideoPlayView.
 */
class VideoPlayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mmplayer_activity_video_play)
        initToolbar(video_toolbar)
        // A missing extra is passed as an empty string.
        videoView.setVideoUrl(intent.getStringExtra(KEY_PATH) ?: "")
        videoView.play()
    }

    override fun onPause() {
        videoView.savePositionAndPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Also runs on the first resume after onCreate, not only after a pause.
        videoView.restorePosition()
    }

    companion object {
        private const val KEY_PATH = "key_path"

        fun start(context: Context, path: String) {
            val starter = Intent(context, VideoPlayActivity::class.java)
            starter.putExtra(KEY_PATH, path)
            context.startActivity(starter)
        }
    }
}
