package com.dranotra.mobile.app.module.app_intro.share_to.timeline

import android.content.Intent
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.profile.idle
import com.dranotra.mobile.app.module.profile.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ShareToTimelineActivityTest : AppTest() {

    private val context get() = RuntimeEnvironment.getApplication()

    /** What another app's share sheet sends, to the activity of this app that the system resolves for [activity]. */
    private fun share(intent: Intent, activity: Class<*>): Intent {
        val targets = context.packageManager.queryIntentActivities(Intent(intent).setPackage(context.packageName), 0).map { it.activityInfo.name }
        assertTrue(targets.toString(), activity.name in targets)
        return intent.setClassName(context, activity.name)
    }

    @Test
    fun sharesTextToTimeline() {
        signIn()
        val text = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hallo team")
        val screen = launch(share(text, ShareToTimelineActivity::class.java)).get() as ShareToTimelineActivity
        assertTrue(screen.texts().toString(), "Hallo team" in screen.texts() && "Amsterdam Zuid" in screen.texts())
        shadowOf(screen).clickMenuItem(R.id.action_send)
        idle()
        val post = backend.state["posts"].last()
        assertEquals("network" to "n-1", post.str("parent_type") to post.str("parent_id"))
        assertTrue(post.toString(), post.toString().contains("Hallo team"))
        assertTrue(screen.isFinishing)
    }
}
