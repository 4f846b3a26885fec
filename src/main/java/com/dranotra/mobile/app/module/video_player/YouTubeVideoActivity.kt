/*
 * Plays a video in an embedded YouTube player. Callers build the launch intent with newIntent,
 * which stores the given string as an extra, and onCreate reads it back and loads it once the
 * player reports ready. The player reference is set only in onReady, so onStop pauses only a
 * player that has finished initializing, and onDestroy releases the view.
 */
package com.dranotra.mobile.app.module.video_player

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.databinding.ActivityYoutubeVideoViewBinding
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

class YouTubeVideoActivity : BaseActivity() {
    lateinit var binding: ActivityYoutubeVideoViewBinding
    private var player: YouTubePlayer? = null

    companion object {
        private const val KEY_VIDEOURL = "KEY_VIDEOURL"

        fun newIntent(context: Context?, url: String?): Intent {
            val intent = Intent(context, YouTubeVideoActivity::class.java)
            intent.putExtra(KEY_VIDEOURL, url)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityYoutubeVideoViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // When finishIfModelNotValid returns true, setup stops here and no player listener is
        // attached.
        if (finishIfModelNotValid()) return
        setUseBrandingForStatusBar(false)

        // A missing extra attaches no listener, so nothing is ever loaded.
        intent.getStringExtra(KEY_VIDEOURL)?.let { url ->
            binding.youtubePlayerView.addYouTubePlayerListener(
                object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        player = youTubePlayer
                        // Playback starts at 0 seconds.
                        player?.loadVideo(url, 0f)
                    }
                }
            )
        }


    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_down)
    }


    override fun onDestroy() {
        super.onDestroy()
        binding.youtubePlayerView.release()
    }

    override fun onStop() {
        super.onStop()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // player stays null until onReady runs, so stopping earlier skips the pause.
        player?.pause()
    }
}
