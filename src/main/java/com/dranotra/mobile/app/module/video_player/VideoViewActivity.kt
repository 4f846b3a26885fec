/*
 * Reads the URL and start offset from its launch intent, attaches system playback controls to a
 * VideoView, then seeks and starts at once. Leaving with back plays a slide-down exit, and
 * stopping the activity pauses playback.
 */
package com.dranotra.mobile.app.module.video_player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.MediaController
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.databinding.ActivityVideoViewBinding

/**
 * Plays a local or remote video full screen, from the given position in milliseconds.
 */
class VideoViewActivity : BaseActivity() {
    private lateinit var binding: ActivityVideoViewBinding

    companion object {
        private const val KEY_VIDEO_URL = "KEY_VIDEO_URL"
        private const val KEY_POSITION = "KEY_POSITION"

        /**
         * Building the intent here keeps the extra keys the same as the ones onCreate reads;
         * position defaults to the start.
         */
        fun newIntent(context: Context?, url: String?, position: Long = 0L): Intent {
            val intent = Intent(context, VideoViewActivity::class.java)
            intent.putExtra(KEY_VIDEO_URL, url)
            intent.putExtra(KEY_POSITION, position)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without the extra nothing is played.
        intent.getStringExtra(KEY_VIDEO_URL)?.let { url ->
            val mediaController = MediaController(this)
            mediaController.setAnchorView(binding.videoView)
            binding.videoView.setMediaController(mediaController)
            binding.videoView.setVideoPath(url)
            // The offset is narrowed to Int because VideoView seeks by Int milliseconds; a missing
            // extra starts from 0.
            binding.videoView.seekTo(intent.getLongExtra(KEY_POSITION, 0L).toInt())
            binding.videoView.start()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling finishes the activity, so the exit animation
        // applies to that closing.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_down)
    }

    override fun onStop() {
        super.onStop()
        // Pausing stops playback when the screen goes to the background.
        binding.videoView.pause()
    }
}
