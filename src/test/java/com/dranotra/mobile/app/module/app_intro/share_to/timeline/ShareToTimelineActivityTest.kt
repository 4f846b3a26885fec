/*
 * Plays other apps sharing text, photos, a video and a PDF into the timeline share target and
 * checks the post the backend stores. share confirms through the package manager that the activity
 * answers the intent, then points the intent at it. pick drives a target picker through a
 * started-for-result activity. Without a pick, posts go to the current network n-1. Picking a
 * group, network or organisation moves parent_type and parent_id to that target. File shares go
 * through uploads that the test runs explicitly with runUploads before it reads the post.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.timeline

import android.app.Activity
import android.content.Intent
import android.net.Uri
import backend.str
import com.dranotra.mobile.app.data.runUploads
import com.dranotra.mobile.app.module.profile.tap
import com.google.gson.JsonObject
import java.io.File
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.profile.idle
import com.dranotra.mobile.app.module.profile.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertFalse

class ShareToTimelineActivityTest : AppTest() {

    private val context get() = RuntimeEnvironment.getApplication()

    /** What another app's share sheet sends, to the activity of this app that the system resolves for [activity]. */
    private fun share(intent: Intent, activity: Class<*>): Intent {
        // The copy with setPackage limits the query to this app and leaves the caller's intent
        // untouched.
        val targets = context.packageManager.queryIntentActivities(Intent(intent).setPackage(context.packageName), 0).map { it.activityInfo.name }
        assertTrue(targets.toString(), activity.name in targets)
        return intent.setClassName(context, activity.name)
    }


    /** A file that another app shares, as the stream it hands over. */
    private fun shared(name: String, bytes: Int): Uri = Uri.fromFile(File(context.filesDir, name).apply { writeBytes(ByteArray(bytes) { 3 }) })

    /** Taps the cell [label] of the share screen, picks [choice] in the picker it opens and hands the pick back. */
    private fun ShareToTimelineActivity.pick(label: Int, choice: String) {
        // The cell is found by its label text. The picker it starts is launched by hand, tapped,
        // and its result passed back. Idling after each step lets the share screen redraw with the
        // pick.
        tap(getString(label))
        val request = shadowOf(this).nextStartedActivityForResult
        val picker = launch(request.intent).get()
        picker.tap(choice)
        idle()
        shadowOf(this).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    /**
     * Keeps only the post's children whose object_type is attachment; other children are dropped.
     */
    private fun JsonObject.attachments() = getAsJsonArray("children").map { it.asJsonObject }.filter { it.str("object_type") == "attachment" }

    @Test
    fun sharesTextToTimeline() {
        signIn()
        val text = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hallo team")
        val screen = launch(share(text, ShareToTimelineActivity::class.java)).get() as ShareToTimelineActivity
        // Before any pick, the screen shows the shared text and the current network's name.
        assertTrue(screen.texts().toString(), "Hallo team" in screen.texts() && "Amsterdam Zuid" in screen.texts())
        shadowOf(screen).clickMenuItem(R.id.action_send)
        idle()
        val post = backend.state["posts"].last()
        // Without a pick, the post is placed in the current network, n-1.
        assertEquals("network" to "n-1", post.str("parent_type") to post.str("parent_id"))
        assertTrue(post.toString(), post.toString().contains("Hallo team"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun sharesPhotosThroughTheUploads() {
        signIn()
        // Two files of 6000 and 7000 bytes, each byte set to 3; their content is never read as an
        // image.
        val photos = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(shared("strand.jpg", 6000), shared("duinen.jpg", 7000)))
        val screen = launch(share(photos, ShareToTimelineActivity::class.java)).get() as ShareToTimelineActivity

        shadowOf(screen).clickMenuItem(R.id.action_send)
        idle()
        // Sending queues the files; runUploads runs those uploads before the stored post is looked
        // up.
        runUploads()

        val post = backend.state["posts"].last()
        assertEquals("network" to "n-1", post.str("parent_type") to post.str("parent_id"))
        // Each attachment's source is expected to be typed image.
        assertEquals(listOf("image", "image"), post.attachments().map { it.getAsJsonObject("source").str("file_type") })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aSharedVideoIsSentOnceTheServerHasProcessedIt() {
        signIn()
        val video = Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, shared("training.mp4", 9000))
        val screen = launch(share(video, ShareToTimelineActivity::class.java)).get() as ShareToTimelineActivity

        shadowOf(screen).clickMenuItem(R.id.action_send)
        idle()
        runUploads()

        // The post's answer has the video still processing; Sending… closes once a poll finds it processed.
        val file = backend.state["posts"].last().attachments().single().getAsJsonObject("source")
        // The file record must read completed after the upload, so the Sending dialog has waited
        // for processing.
        assertEquals("video" to true, file.str("file_type") to backend.state.find("files", file.str("id"))!!.get("completed").asBoolean)
        // The Sending dialog is closed, and the screen finishes once the video is processed.
        assertFalse(ShadowDialog.getLatestDialog()!!.isShowing)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun sharesADocumentToTheGroupPicked() {
        signIn()
        val pdf = Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, shared("Dienstrooster.pdf", 4000))
        val screen = launch(share(pdf, ShareToTimelineActivity::class.java)).get() as ShareToTimelineActivity

        // Picking the group is expected to send the post to team t-1 instead of the network.
        screen.pick(R.string.share_with_group_label, "Nachtdienst")
        assertTrue(screen.texts().toString(), "Nachtdienst" in screen.texts())
        shadowOf(screen).clickMenuItem(R.id.action_send)
        idle()
        runUploads()

        val post = backend.state["posts"].last()
        assertEquals("team" to "t-1", post.str("parent_type") to post.str("parent_id"))
        val file = post.attachments().single().getAsJsonObject("source")
        // A shared PDF keeps its file name and is flagged as a document.
        assertEquals("Dienstrooster.pdf" to true, file.str("file_name") to file.get("is_document").asBoolean)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun sharesToTheNetworkPicked() {
        signIn()
        val text = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Goedemorgen Utrecht")
        val screen = launch(share(text, ShareToTimelineActivity::class.java)).get() as ShareToTimelineActivity

        // Picking another network sends the post there, n-2 instead of n-1.
        screen.pick(R.string.share_with_network_label, "Utrecht Centrum")
        assertTrue(screen.texts().toString(), "Utrecht Centrum" in screen.texts())
        shadowOf(screen).clickMenuItem(R.id.action_send)
        idle()

        val post = backend.state["posts"].last()
        assertEquals("network" to "n-2", post.str("parent_type") to post.str("parent_id"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun sharesToTheOrganisationPicked() {
        // The trial object is edited in place in the shared backend state. The finally block
        // restores the old expiry, so the change does not carry into other tests.
        val trial = backend.state.find("organisations", "org-2")!!.getAsJsonObject("trial")
        val ends = trial.str("expires_at")
        // An expiry far ahead keeps the organisation's trial running while this test picks it.
        trial.addProperty("expires_at", "2099-12-31T00:00:00.000Z")
        try {
            signIn()
            val text = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Goedemorgen Groningen")
            val screen = launch(share(text, ShareToTimelineActivity::class.java)).get() as ShareToTimelineActivity

            screen.pick(R.string.share_with_organisation_label, "Zorggroep Noord")
            assertTrue(screen.texts().toString(), "Zorggroep Noord" in screen.texts() && "Groningen" in screen.texts())
            shadowOf(screen).clickMenuItem(R.id.action_send)
            idle()

            val post = backend.state["posts"].last()
            // Picking an organisation posts to that organisation's network, n-3.
            assertEquals("network" to "n-3", post.str("parent_type") to post.str("parent_id"))
        } finally {
            trial.addProperty("expires_at", ends)
        }
    }

    @Test
    fun anOrganisationWhoseTrialEndedCannotBePicked() {
        signIn()
        val text = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Goedemorgen Groningen")
        val screen = launch(share(text, ShareToTimelineActivity::class.java)).get() as ShareToTimelineActivity

        screen.pick(R.string.share_with_organisation_label, "Zorggroep Noord")

        // With its trial over, picking the organisation shows a dialog. The screen keeps the
        // previous organisation and never shows the expired one's network.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertTrue(screen.texts().toString(), "Dranotra Zorg" in screen.texts())
        assertFalse("Groningen" in screen.texts())
    }
}
