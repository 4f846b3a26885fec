/*
 * Drives a message card on the signed-in timeline through taps and its menu, then checks both the
 * screen and the in-memory backend seed. Every test first calls timeline(), which signs in and
 * stores the activity in main, so the helpers below that read main work only after that call.
 * Tests that change seed records put them back in finally blocks, because backend.state is shared
 * and later tests expect the seed as it was.
 */
package com.dranotra.mobile.app.module.timeline.feed

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.ids
import backend.obj
import backend.toJson
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.callAs
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.dialog
import com.dranotra.mobile.app.module.timeline.find
import com.dranotra.mobile.app.module.timeline.fragment
import com.dranotra.mobile.app.module.timeline.message.MessageDetailFragment
import com.dranotra.mobile.app.module.timeline.row
import com.dranotra.mobile.app.module.timeline.rows
import com.dranotra.mobile.app.module.timeline.seenbyusers.SeenListFragment
import com.dranotra.mobile.app.module.timeline.tap
import com.dranotra.mobile.app.module.timeline.texts
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.polls.PollState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** What a user does to a post on the timeline, from its card. */
class MessageCardTest : AppTest() {

    /**
     * Set only by timeline(); reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: Activity

    private fun timeline(): TimelineFragment {
        main = signIn()
        return main.fragment()
    }

    /**
     * binding!! throws while the fragment has no view binding, so use this only on a fragment
     * returned by timeline().
     */
    private val TimelineFragment.list: RecyclerView get() = binding!!.recyclerView

    /**
     * Returns the live JsonObject from the backend's posts collection, so edits made through it
     * change what the backend serves; an unknown id throws a NullPointerException.
     */
    private fun post(id: String) = backend.state.find("posts", id)!!

    /**
     * The post's nested source object, where flags such as is_important and can_comment are kept.
     */
    private fun source(id: String) = post(id).getAsJsonObject("source")

    /** Opens the card's menu and taps [action] in it. */
    private fun View.menu(action: Int) {
        tap(R.id.menu_container)
        // Settles the main looper so the menu dialog exists before main.dialog() looks for it; the
        // second idle lets the chosen action reach the backend before the caller asserts.
        idle()
        main.dialog().requireView().tap(main.getString(action))
        idle()
    }

    @Test
    fun theCardOpensTheMessagesDetail() {
        val timeline = timeline()

        timeline.list.row("Wie kan zaterdag").tap(R.id.place_comment_container)
        idle()

        main.fragment<MessageDetailFragment>()
    }

    @Test
    fun aHighFiveIsGivenAndCounted() {
        val timeline = timeline()
        try {
            timeline.list.row("Wie kan zaterdag").tap(R.id.high_five_container)
            idle()

            // Exactly one like, by the signed-in user 1001; the finally block empties _liked_by
            // again.
            assertEquals(listOf("1001"), post("m-2").ids("_liked_by"))
            assertTrue(timeline.list.row("Wie kan zaterdag").texts().contains(main.getString(R.string.oneHighFiveSub)))
        } finally {
            post("m-2").add("_liked_by", toJson(emptyList<String>()))
        }
    }

    @Test
    fun aVoteIsCastAndTheVotedPollShowsAsVotedAfterwards() {
        // Vote map of the first child of m-3, taken before sign-in; as read below, its keys are
        // user ids and its values are arrays of option ids.
        val votes = post("m-3").getAsJsonArray("children")[0].asJsonObject.getAsJsonObject("_votes")
        try {
            var timeline = timeline()
            val poll = timeline.list.row("Stem even voor het teamuitje.").find { it.id == R.id.recycler_view_poll } as RecyclerView
            poll.row("Zaterdag").tap("Zaterdag")
            idle()
            assertEquals(listOf("po-2"), votes.getAsJsonArray("1001").map { it.asString })

            // Signing in again builds a fresh timeline, so the VOTED state must come from the
            // backend's stored vote rather than from the tapped view.
            timeline = timeline()
            val card = (timeline.list.adapter as com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter<*>).items
                .filterIsInstance<MessageCard>().first { it.data.poll != null }
            assertEquals(PollState.VOTED, card.data.poll.state)
        } finally {
            votes.remove("1001")
        }
    }

    @Test
    fun anImportantPostIsMarkedRead() {
        val timeline = timeline()
        try {
            timeline.list.row("Vanaf juni werken we").tap(R.id.mark_as_read_button)
            idle()

            // A membership check rather than equality, so other readers already in the seed don't
            // matter.
            assertTrue("1001" in post("m-7").ids("_read_by"))
        } finally {
            post("m-7").remove("_read_by")
        }
    }

    @Test
    fun theMenuMarksImportantMutesAndTurnsCommentsOff() {
        val timeline = timeline()
        try {
            timeline.list.row("Welkom bij de nieuwe app!").menu(R.string.mark_important_comment)
            assertTrue(source("m-1").get("is_important").asBoolean)

            timeline.list.row("Welkom bij de nieuwe app!").menu(R.string.actions_disable_notifications)
            assertEquals(listOf("1001"), post("m-1").ids("_muted_by"))

            timeline.list.row("Welkom bij de nieuwe app!").menu(R.string.message_composer_disable_comments_action)
            assertFalse(source("m-1").get("can_comment").asBoolean)
        } finally {
            source("m-1").addProperty("is_important", false)
            source("m-1").addProperty("can_comment", true)
            post("m-1").remove("_muted_by")
        }
    }

    @Test
    fun anOwnNewPostIsTranslatedAndShownInTheOriginalAgain() {
        // written by Anna on her other device
        backend.callAs("1001", "POST", "v1/networks/n-1/messages", obj("text" to "Wie heeft er zin in een teamuitje?"))
        // Signing in after the post was made means the feed's first load already holds it.
        val timeline = timeline()

        timeline.list.row("Wie heeft er zin").tap(main.getString(R.string.timeline_card_translation_show))
        idle()
        // The translated text comes back with a language tag in front, so the check looks for it
        // inside a row's text.
        assertTrue(timeline.list.rows().any { row -> row.texts().any { "[en] Wie heeft er zin in een teamuitje?" in it } })

        timeline.list.row("[en] Wie heeft er zin").tap(main.getString(R.string.timeline_card_translation_original))
        idle()
        // Equality rules out the tagged translation, which shows the original text is back.
        assertTrue(timeline.list.rows().any { row -> row.texts().any { it == "Wie heeft er zin in een teamuitje?" } })
    }

    @Test
    fun theWritersEditOpensTheComposerWithThePost() {
        val timeline = timeline()

        timeline.list.row("Welkom bij de nieuwe app!").menu(R.string.bericht_wijzigen)

        // nextStartedActivity takes the intent from Robolectric's queue of started activities, so
        // the composer's start is checked without launching it.
        assertEquals(AttachmentComposerActivity::class.java.name, org.robolectric.Shadows.shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun aDeletedPostLeavesTheTimelineAndTheServer() {
        val timeline = timeline()
        try {
            // Deleting asks first: the positive button of the latest alert dialog confirms, and
            // idle then lets the request finish.
            timeline.list.row("Nieuwe roosters staan online.").menu(R.string.bericht_verwijderen)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()

            assertTrue(post("m-5").has("deleted_at"))
            // No row may still show the text, so the card has left the list rather than just
            // changing.
            assertFalse(timeline.list.rows().any { row -> row.texts().any { "Nieuwe roosters staan online." in it } })
        } finally {
            post("m-5").remove("deleted_at")
        }
    }

    @Test
    fun theSeenCountOpensWhoHasSeenIt() {
        val timeline = timeline()

        timeline.list.row("Welkom bij de nieuwe app!").tap(R.id.comment_seen_count_text_view)
        idle()

        main.fragment<SeenListFragment>()
    }

    @Test
    fun theWritersPictureOpensTheirProfile() {
        val timeline = timeline()

        timeline.list.row("Wie kan zaterdag").tap(R.id.user_profile_image)
        idle()

        main.fragment<ProfileFragment>()
    }
}
