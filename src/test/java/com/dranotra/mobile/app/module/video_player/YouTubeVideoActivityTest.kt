/*
 * Checks that opening the video screen with a YouTube id ends with the player loading that video.
 * The test goes online, launches the screen and sends the connectivity broadcast the player waits
 * for. It then plays the web page's part by calling the JavaScript bridge's ready callbacks. Last,
 * it checks the last URL the WebView loaded.
 */
package com.dranotra.mobile.app.module.video_player

import android.content.Intent
import android.net.ConnectivityManager
import android.webkit.WebView
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.profile.idle
import com.dranotra.mobile.app.module.profile.views
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class YouTubeVideoActivityTest : AppTest() {

    // as a survey page or a form opens the video it names
    @Test
    fun playsYouTubeVideo() {
        signIn()
        // the player starts once the device is online
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // The shadow's active network is set to wifi before the launch, so the screen finds a
        // connection from its first moment.
        shadowOf(connectivity).setActiveNetworkInfo(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI))
        val screen = launch(YouTubeVideoActivity.newIntent(RuntimeEnvironment.getApplication(), "M7lc1UVf-VE")).get()
        // the system's (sticky) word that the device is connected, which the player waits for
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        // single() fails the test if the screen holds no WebView or more than one.
        val player = views(screen.window.decorView).filterIsInstance<WebView>().single()
        // the player page tells that YouTube's player is ready
        val bridge = shadowOf(player).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        bridge.sendYouTubeIFrameAPIReady()
        bridge.sendReady()
        idle()
        // The URL is the assertion's message, so a failure shows what was loaded instead.
        assertTrue(shadowOf(player).lastLoadedUrl, shadowOf(player).lastLoadedUrl.contains("loadVideo('M7lc1UVf-VE'"))
    }
}
