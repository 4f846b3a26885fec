package com.dranotra.mobile.app.module.timeline.composer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.timeline.dialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFragment
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCard
import com.dranotra.mobile.app.module.timeline.find
import com.dranotra.mobile.app.module.timeline.fragment
import com.dranotra.mobile.app.module.timeline.lastRow
import com.dranotra.mobile.app.module.timeline.holds
import com.dranotra.mobile.app.module.timeline.row
import com.dranotra.mobile.app.module.timeline.rowOf
import com.dranotra.mobile.app.module.timeline.rows
import com.dranotra.mobile.app.module.timeline.tap
import com.dranotra.mobile.app.module.timeline.texts
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The post composer, opened from the timeline's share card as a user opens it. */
class AttachmentComposerActivityTest : AppTest() {

    private lateinit var main: Activity
    private lateinit var composerIntent: Intent

    private val timeline: TimelineFragment get() = main.fragment()

    /** Signs Anna in, taps the share card and picks [group]: the composer it opens. */
    private fun composer(group: String = "Amsterdam Zuid"): AttachmentComposerActivity {
        main = signIn()
        timeline.binding!!.recyclerView.rowOf<ShareWithColleaguesCard>().tap(R.id.card_view)
        idle()
        (main.dialog().requireView().find { it is RecyclerView } as RecyclerView).lastRow(group).tap(group)
        idle()
        composerIntent = shadowOf(main).nextStartedActivity
        return launch(composerIntent).get() as AttachmentComposerActivity
    }

    private fun Activity.type(text: String) {
        findViewById<EditText>(R.id.input_field)!!.setText(text)
        idle()
    }

    private fun Activity.send() {
        val send = findViewById<View>(R.id.send_button)!!
        assertTrue("the send button is enabled", send.isEnabled)
        send.performClick()
        idle()
    }

    /** Taps the composer's action (photos, documents, poll, important, ...) named [label]. */
    private fun Activity.action(label: Int) {
        findViewById<RecyclerView>(R.id.navigator_list)!!.row(getString(label)).tap(getString(label))
        idle()
    }

    /** Taps the composer's chip that shows [label]. */
    private fun Activity.chip(label: String) {
        findViewById<RecyclerView>(R.id.recycler_view)!!.row(label).tap(label)
        idle()
    }

    /** Hands the composer's result back to the timeline, as the system does when it closes. */
    private fun Activity.returnToTimeline() {
        shadowOf(main).receiveResult(composerIntent, shadowOf(this).resultCode, shadowOf(this).resultIntent)
        idle()
    }

    private fun newest(): JsonObject = synchronized(backend.state) { backend.state["posts"].last() }

    private fun JsonObject.text() = getAsJsonObject("source").str("text")

    @Test
    fun editingAPostChangesItsText() {
        main = signIn()
        val source = backend.state.find("posts", "m-1")!!.getAsJsonObject("source")
        val text = source.str("text")
        try {
            timeline.binding!!.recyclerView.row("Welkom bij de nieuwe app!").tap(R.id.menu_container)
            idle()
            main.dialog().requireView().tap(main.getString(R.string.bericht_wijzigen))
            idle()
            composerIntent = shadowOf(main).nextStartedActivity
            val composer = launch(composerIntent).get()

            composer.type("Welkom bij de nieuwe app! Vragen? Bel Anna.")
            composer.send()

            assertEquals("Welkom bij de nieuwe app! Vragen? Bel Anna.", source.str("text"))
            composer.returnToTimeline()
            assertTrue(timeline.binding!!.recyclerView.rows().any { row -> row.texts().any { "Vragen? Bel Anna." in it } })
        } finally {
            source.addProperty("text", text)
        }
    }
}
