/*
 * Exercises what a post leads to: its detail with comments, the lists of high-fives, seen and poll
 * votes, the search, and scheduled posts. Tests drive this by tapping views, then check both the
 * rows shown and the JSON in the backend's state. detail() signs in and opens a post's detail
 * through its comment area. The helpers type, send, commentAction and confirm mirror the user's
 * steps, each ending in idle() so that queued work finishes before any check. Tests that change
 * backend.state undo it in finally, either by trimming comments back to a count taken beforehand
 * or by resetting fields on the same JsonObject.
 */
package com.dranotra.mobile.app.module.timeline.message

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.ids
import backend.obj
import backend.str
import backend.toJson
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.timeline.dialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFragment
import com.dranotra.mobile.app.module.timeline.feed.cards.ScheduledMessagesTimelineCard
import com.dranotra.mobile.app.module.timeline.find
import com.dranotra.mobile.app.module.timeline.fragment
import com.dranotra.mobile.app.module.timeline.highfive.HighfiveListFragment
import com.dranotra.mobile.app.module.timeline.lastRow
import com.dranotra.mobile.app.module.timeline.polls.PollSelectedListFragment
import com.dranotra.mobile.app.module.timeline.row
import com.dranotra.mobile.app.module.timeline.rowOf
import com.dranotra.mobile.app.module.timeline.rows
import com.dranotra.mobile.app.module.timeline.scheduled.ScheduledMessagesFragment
import com.dranotra.mobile.app.module.timeline.search.TimelineSearchFragment
import com.dranotra.mobile.app.module.timeline.seenbyusers.SeenListFragment
import com.dranotra.mobile.app.module.timeline.tap
import com.dranotra.mobile.app.module.timeline.texts
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.views.GiphyDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * What a post leads to: its detail with the comments (read, paged, posted with a text, a photo, a
 * GIF or a mention, edited, deleted, high-fived, translated) and the post edited or deleted there;
 * who high-fived it, who has seen it, who voted for a poll's answer; and the timeline's search and
 * scheduled posts (listed, edited, deleted).
 */
class MessageDetailFragmentTest : AppTest() {

    /**
     * Set by signIn(), either in a test or in detail(); every later lookup of fragments, dialogs
     * and strings goes through it.
     */
    private lateinit var main: Activity

    /**
     * Looked up anew on each read, so it always gives the fragment currently attached to main.
     */
    private val timeline: TimelineFragment get() = main.fragment()

    /**
     * Flattens each row's texts in row order, as the timeline test does, so list order follows the
     * screen.
     */
    private fun RecyclerView.shown() = rows().flatMap { it.texts() }

    /** Signs Anna in and opens the detail of the post whose text holds [text]. */
    private fun detail(text: String): MessageDetailFragment {
        main = signIn()
        // Tapping the row's comment area, not the row itself, opens the post's detail.
        timeline.binding!!.recyclerView.row(text).tap(R.id.place_comment_container)
        idle()
        return main.fragment()
    }

    /**
     * The detail's own list holds the post first and then its comments; !! fails if the view has
     * no such list.
     */
    private val MessageDetailFragment.list: RecyclerView get() = requireView().findViewById(R.id.recycler_view)!!

    @Test
    fun theHighFiveCountListsWhoHighFived() {
        main = signIn()

        // Tapping the high-five count, not the post, opens the list of who high-fived it.
        timeline.binding!!.recyclerView.row("Welkom bij de nieuwe app!").tap(R.id.high_five_count_text_view)
        idle()

        val list = main.fragment<HighfiveListFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        assertTrue(list.shown().containsAll(listOf("Ben Jansen", "Carla Bakker")))
    }

    @Test
    fun aPollAnswersResultsListWhoVotedForIt() {
        main = signIn()
        // The poll's answers live in a nested RecyclerView, found by id within the post's row.
        val poll = timeline.binding!!.recyclerView.row("Stem even voor het teamuitje.").find { it.id == R.id.recycler_view_poll } as RecyclerView

        // The first answer's results frame opens the list of who voted for that answer.
        poll.rows()[0].tap(R.id.check_poll_results_frame)
        idle()

        val list = main.fragment<PollSelectedListFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        assertTrue(list.shown().contains("Ben Jansen"))
    }

    @Test
    fun theSearchFindsThePostsThatHoldTheQuery() {
        main = signIn()
        val search = openSearch()

        val field = search.findViewById<EditText>(R.id.searchView)!!
        field.searchFor("dienst")

        val shown = search.findViewById<RecyclerView>(R.id.searchList)!!.shown()
        assertTrue(shown.any { "Wie kan zaterdag mijn late dienst overnemen?" in it })
        // A post that does not hold the query must be left out.
        assertFalse(shown.any { "Nieuwe roosters staan online." in it })

        field.searchFor("pizzabezorger")
        // A query that matches nothing leaves the result list empty.
        assertTrue(search.findViewById<RecyclerView>(R.id.searchList)!!.shown().isEmpty())
    }

    @Test
    fun aSearchAfterAFailedOneFindsThePosts() {
        main = signIn()
        val search = openSearch()
        val field = search.findViewById<EditText>(R.id.searchView)!!
        // The organisation's member ids are kept so that finally can put the same array back.
        val organisation = backend.state.find("organisations", "org-1")!!
        val members = organisation.get("_member_ids")
        try {
            // This test expects the search to fail while _member_ids is an empty array; the array
            // is restored before the next search.
            organisation.add("_member_ids", JsonArray())
            field.searchFor("rooster")
        } finally {
            organisation.add("_member_ids", members)
        }

        // A later search must still find posts, so the failed one left no state that blocks
        // searching.
        field.searchFor("dienst")
        assertTrue(search.findViewById<RecyclerView>(R.id.searchList)!!.shown().any { "Wie kan zaterdag mijn late dienst overnemen?" in it })
    }

    @Test
    fun theScheduledPostsAreListed() {
        main = signIn()

        // rowOf finds the scheduled-posts card by its type; clicking it opens the list of
        // scheduled posts.
        timeline.binding!!.recyclerView.rowOf<ScheduledMessagesTimelineCard>().performClick()
        idle()

        val list = main.fragment<ScheduledMessagesFragment>().requireView().findViewById<RecyclerView>(R.id.message_list)!!
        assertTrue(list.shown().any { "Gelukkig nieuwjaar allemaal!" in it })
    }

    /**
     * Returns the live JsonObject in the state, so changing it changes what the backend serves; !!
     * throws for an unknown id.
     */
    private fun post(id: String) = backend.state.find("posts", id)!!

    /**
     * Same as post(), but over comments; tests reset fields on this object in finally.
     */
    private fun comment(id: String) = backend.state.find("comments", id)!!

    private fun MessageDetailFragment.field(): EditText = requireView().findViewById(R.id.input_field)!!

    /** Types [text] into the comment bar as a user types it, the cursor at its end. */
    private fun MessageDetailFragment.type(text: String) {
        field().requestFocus()
        // Inserting at the cursor fires the field's text watchers as typing does. selectionEnd is
        // -1 without a cursor, so it is clamped to 0.
        field().text.insert(field().selectionEnd.coerceAtLeast(0), text)
        idle()
    }

    private fun MessageDetailFragment.send() {
        // The send button posts a new comment, or saves an edit when the bar holds one.
        requireView().findViewById<View>(R.id.send_button)!!.performClick()
        idle()
    }

    /** Long-presses the comment that shows [text] and taps [action] in the sheet that opens. */
    private fun MessageDetailFragment.commentAction(text: String, action: Int) {
        // A long press on the comment's container, not on the row, opens its sheet of actions.
        list.row(text).findViewById<View>(R.id.comment_container)!!.performLongClick()
        idle()
        main.dialog().requireView().tap(main.getString(action))
        idle()
    }

    /**
     * Clicks the positive button of the latest dialog; the cast fails if that dialog is not an
     * AlertDialog.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The comments that the test added, taken out again. */
    private fun removeCommentsAfter(count: Int) = synchronized(backend.state) {
        // Drops comments from the end until count remain. For example, with count 20 and 22
        // present, two are removed. This only undoes comments appended at the end.
        val comments = backend.state["comments"]
        while (comments.size > count) comments.removeAt(comments.size - 1)
    }

    @Test
    fun theDetailShowsThePostAndItsComments() {
        val detail = detail("Welkom bij de nieuwe app!")

        val shown = detail.list.shown()
        assertTrue(shown.any { "Welkom bij de nieuwe app!" in it })
        // Filtering for the two texts keeps their screen order, so the comments show oldest first.
        assertEquals(listOf("Fijn, dank je!", "Werkt prima op mijn telefoon."), shown.filter { it == "Fijn, dank je!" || it == "Werkt prima op mijn telefoon." })
    }

    @Test
    fun moreCommentsLoadWhenTheListIsScrolledToItsEnd() {
        // Taken before adding, so finally can trim back exactly the comments this test added.
        val before = backend.state["comments"].size
        try {
            synchronized(backend.state) {
                // Twelve comments on m-9, with minutes 01 to 12, so the detail lists them as
                // Reactie 1 to 12.
                for (i in 1..12) backend.state["comments"] += obj(
                    "id" to "cm-more-$i", "message_id" to "m-9", "user_id" to "1002", "message" to "Reactie $i",
                    "created_at" to "2024-05-09T10:%02d:00.000Z".format(i), "attachments" to emptyList<Any>(), "_liked_by" to emptyList<Any>()
                )
            }
            val detail = detail("Het rooster voor juni")
            // The first page of comments stops before Reactie 11, so the last two only come with
            // the next page.
            assertTrue(detail.list.shown().contains("Reactie 10"))
            assertFalse(detail.list.shown().contains("Reactie 11"))

            // Scrolling past the end asks for the next page of comments.
            detail.list.scrollBy(0, 1_000_000)
            idle()

            val shown = detail.list.shown()
            // All twelve show once each, in ascending order, after the second page.
            assertEquals((1..12).map { "Reactie $it" }, shown.filter { it.startsWith("Reactie ") })
            // The count in the detail covers all twelve comments, not just those loaded.
            assertTrue(shown.any { it.contains("12 comments") })
        } finally {
            removeCommentsAfter(before)
        }
    }

    @Test
    fun aCommentIsPosted() {
        val before = backend.state["comments"].size
        try {
            val detail = detail("Het rooster voor juni")

            detail.type("Top, dank je.")
            detail.send()

            // A posted comment is appended to the end of the state's list, which is what
            // removeCommentsAfter trims.
            val posted = backend.state["comments"].last()
            assertEquals("Top, dank je.", posted.str("message"))
            assertEquals("m-9", posted.str("message_id"))
            assertTrue(detail.list.shown().contains("Top, dank je."))
            // The bar is cleared after a successful send.
            assertEquals("", detail.field().text.toString())
        } finally {
            removeCommentsAfter(before)
        }
    }

    @Test
    fun aCommentWithAPhotoIsPosted() {
        val before = backend.state["comments"].size
        try {
            val detail = detail("Het rooster voor juni")
            // The gallery button starts MediaPickerActivity for a result, which Robolectric
            // records rather than runs.
            detail.requireView().tap(R.id.gallery_button)
            idle()
            val picker = shadowOf(main).nextStartedActivityForResult
            assertEquals(MediaPickerActivity::class.java.name, picker.intent.component!!.className)
            val photo = File(main.cacheDir, "rooster.jpg")
            // Writes a real 40×30 JPEG so the file exists and has a nonzero length to report.
            photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // Returns the result the picker would: one GalleryObject with the file's size and path
            // under MEDIA_KEY_RESULT.
            shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putExtra("MEDIA_KEY_RESULT", arrayListOf(GalleryObject(0, photo.length().toInt(), photo.path))))
            idle()

            detail.send()

            val attachment = backend.state["comments"].last().getAsJsonArray("attachments").single().asJsonObject
            assertEquals("image", attachment.str("file_type"))
            // lastRow takes the last row showing the author's name, which is the new comment; its
            // attachment area must be visible.
            assertEquals(View.VISIBLE, detail.list.lastRow("Anna de Vries").findViewById<View>(R.id.comment_attachment_container)!!.visibility)
        } finally {
            removeCommentsAfter(before)
        }
    }

    @Test
    fun aCommentWithAGifIsPosted() {
        val before = backend.state["comments"].size
        try {
            val detail = detail("Het rooster voor juni")
            detail.requireView().tap(R.id.gif_button)
            idle()

            // What the Giphy picker hands over when a GIF in it is tapped
            val gif = Gson().fromJson("""{"title": "applaus", "images": {"original": {"url": "https://media.giphy.com/media/applaus/giphy.gif", "width": 200, "height": 150}}}""", Media::class.java)
            (main.dialog() as GiphyDialogFragment).gifSelectionListener!!.onGifSelected(gif, null, GPHContentType.gif)
            idle()
            // The GIF is held as an attachment while the text is typed, so both go out in one
            // comment.
            detail.type("Bravo!")
            detail.send()

            val posted = backend.state["comments"].last()
            assertEquals("Bravo!", posted.str("message"))
            val attachment = posted.getAsJsonArray("attachments").single().asJsonObject
            assertEquals("gif", attachment.str("file_type"))
            // The stored path is the URL from the Media the picker handed over.
            assertEquals("https://media.giphy.com/media/applaus/giphy.gif", attachment.str("path"))
        } finally {
            removeCommentsAfter(before)
        }
    }

    @Test
    fun anOwnCommentIsEdited() {
        try {
            val detail = detail("Wie kan zaterdag")

            // Choosing edit loads the comment's text into the bar, so send saves a change instead
            // of posting anew.
            detail.commentAction("Ik vraag het even rond.", R.string.edit_comment)
            assertEquals("Ik vraag het even rond.", detail.field().text.toString())
            detail.field().setText("Ik vraag het morgen rond.")
            idle()
            detail.send()

            // The edit changes cm-3 in place, with no new comment added.
            assertEquals("Ik vraag het morgen rond.", comment("cm-3").str("message"))
            assertTrue(detail.list.shown().contains("Ik vraag het morgen rond."))
        } finally {
            // Restores the seed text and clears updated_at, so later tests see the comment as
            // never edited.
            comment("cm-3").addProperty("message", "Ik vraag het even rond.")
            comment("cm-3").add("updated_at", JsonNull.INSTANCE)
        }
    }

    @Test
    fun aCommentIsDeleted() {
        try {
            val detail = detail("Wie kan zaterdag")

            detail.commentAction("Ik vraag het even rond.", R.string.delete_comment)
            confirm()

            // deleted_by holds the id of the signed-in user who deleted it.
            assertEquals("1001", comment("cm-3").str("deleted_by"))
            assertFalse(detail.list.shown().contains("Ik vraag het even rond."))
            // A deleted comment stays in the list as a placeholder line instead of its text.
            assertTrue(detail.list.shown().contains(main.getString(R.string.user_has_deleted_his_message)))
        } finally {
            // Clears both deletion fields, so cm-3 shows as a live comment again.
            comment("cm-3").add("deleted_at", JsonNull.INSTANCE)
            comment("cm-3").add("deleted_by", JsonNull.INSTANCE)
        }
    }

    @Test
    fun aCommentIsHighFived() {
        try {
            val detail = detail("Welkom bij de nieuwe app!")

            // The like toggle high-fives the comment for the signed-in user.
            detail.list.row("Werkt prima op mijn telefoon.").tap(R.id.comment_extra_info_like_toggle)
            idle()

            // The signed-in user's id is now the only id in the comment's _liked_by list.
            assertEquals(listOf("1001"), comment("cm-2").ids("_liked_by"))
            val likes = detail.list.row("Werkt prima op mijn telefoon.").findViewById<TextView>(R.id.comment_extra_info_no_likes_text)!!
            assertEquals("1", likes.text.toString())
        } finally {
            // Puts back an empty _liked_by array, the seed state.
            comment("cm-2").add("_liked_by", toJson(emptyList<String>()))
        }
    }

    @Test
    fun aCommentsHighFiveCountListsWhoHighFivedIt() {
        val detail = detail("Welkom bij de nieuwe app!")

        // Tapping the comment's like count, not the post's, lists who high-fived that comment
        // only.
        detail.list.row("Fijn, dank je!").tap(R.id.comment_extra_info_no_likes_container)
        idle()

        val list = main.fragment<HighfiveListFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        assertTrue(list.shown().contains("Anna de Vries") && !list.shown().contains("Carla Bakker"))
    }

    @Test
    fun anOwnCommentIsTranslatedAndShownInTheOriginalAgain() {
        val before = backend.state["comments"].size
        try {
            val detail = detail("Het rooster voor juni")
            detail.type("Top, dank je.")
            detail.send()

            // The translate control swaps the text for the backend's translation, which carries
            // the "[en]" prefix.
            detail.list.row("Top, dank je.").tap(R.id.comment_extra_info_translate_container)
            idle()
            assertTrue(detail.list.shown().contains("[en] Top, dank je."))

            // Tapping the same control on the translated row shows the original text again.
            detail.list.row("[en] Top, dank je.").tap(R.id.comment_extra_info_translate_container)
            idle()
            assertTrue(detail.list.shown().contains("Top, dank je."))
        } finally {
            removeCommentsAfter(before)
        }
    }

    @Test
    fun typingAMentionSuggestsTheGroupsMembersAndPostsTheMention() {
        val before = backend.state["comments"].size
        try {
            val detail = detail("Het rooster voor juni")

            // Typing "@" and a prefix opens the list of matching group members.
            detail.type("Vraag het @Car")
            val mentions = detail.requireView().findViewById<RecyclerView>(R.id.mentions_list)!!
            assertEquals(View.VISIBLE, mentions.visibility)
            // Only one member matches the prefix.
            assertEquals(listOf("Carla Bakker"), mentions.shown())

            // Choosing a member replaces the typed "@Car" with a mention of that member.
            mentions.row("Carla Bakker").tap("Carla Bakker")
            idle()
            detail.send()

            // The mention is stored as the member's id in the form "@(id)".
            assertTrue(backend.state["comments"].last().str("message")!!.startsWith("Vraag het @(1003)"))
            // The list shows the member's name in place of the stored id.
            assertTrue(detail.list.shown().toString(), detail.list.shown().any { "Vraag het Carla Bakker" in it })
        } finally {
            removeCommentsAfter(before)
        }
    }

    /** Edits the post at the row showing [row] through its menu and the composer, to [text], as the user does. */
    private fun RecyclerView.editPost(row: String, text: String) {
        // The row's menu holds the edit action, which opens the composer activity.
        row(row).tap(R.id.menu_container)
        idle()
        main.dialog().requireView().tap(main.getString(R.string.bericht_wijzigen))
        idle()
        // Robolectric only records the composer's intent, so it is launched by hand here.
        val composerIntent = shadowOf(main).nextStartedActivity
        val composer = launch(composerIntent).get()
        composer.findViewById<EditText>(R.id.input_field)!!.setText(text)
        idle()
        composer.findViewById<View>(R.id.send_button)!!.performClick()
        idle()
        // Feeds the composer's result code and intent back to main, as the system does when the
        // composer finishes.
        shadowOf(main).receiveResult(composerIntent, shadowOf(composer).resultCode, shadowOf(composer).resultIntent)
        idle()
    }

    @Test
    fun thePostIsEditedFromItsDetail() {
        // Held by reference; the check after the edit reads this same object, which depends on the
        // backend changing it in place.
        val source = post("m-1").getAsJsonObject("source")
        val text = source.str("text")
        try {
            val detail = detail("Welkom bij de nieuwe app!")
            detail.list.editPost("Welkom bij de nieuwe app!", "Welkom! Vragen? Bel Anna.")

            assertEquals("Welkom! Vragen? Bel Anna.", source.str("text"))
            assertTrue(detail.list.shown().any { "Welkom! Vragen? Bel Anna." in it })
        } finally {
            // Puts back the text read before the edit.
            source.addProperty("text", text)
        }
    }

    @Test
    fun thePostIsDeletedFromItsDetail() {
        try {
            val detail = detail("Nieuwe roosters staan online.")
            detail.list.row("Nieuwe roosters staan online.").tap(R.id.menu_container)
            idle()
            main.dialog().requireView().tap(main.getString(R.string.bericht_verwijderen))
            idle()
            confirm()

            // Deleting sets deleted_at on the post and closes the detail.
            assertTrue(post("m-5").has("deleted_at"))
            assertFalse(detail.isAdded)
        } finally {
            // Removing the key brings the post back for later tests.
            post("m-5").remove("deleted_at")
        }
    }

    @Test
    fun theSeenCountListsWhoHasSeenThePostAndWhoHasNot() {
        main = signIn()

        // Tapping the seen count opens lists of who has and who has not seen the post.
        timeline.binding!!.recyclerView.row("De kerstborrel is dit jaar").tap(R.id.comment_seen_count_text_view)
        idle()

        val seen = main.fragment<SeenListFragment>().requireView()
        val seenBy = seen.findViewById<RecyclerView>(R.id.seen_recycler_view)!!.shown()
        val notSeenBy = seen.findViewById<RecyclerView>(R.id.not_seen_recycler_view)!!.shown()
        // Each name must be in exactly one of the two lists.
        assertTrue(seenBy.toString(), seenBy.contains("Carla Bakker") && !seenBy.contains("Ben Jansen"))
        assertTrue(notSeenBy.toString(), notSeenBy.contains("Ben Jansen") && !notSeenBy.contains("Carla Bakker"))
    }

    @Test
    fun anImportantPostsReadCountListsWhoHasNotReadIt() {
        main = signIn()

        // For an important post, the read count opens the same kind of page, split into read and
        // not read.
        timeline.binding!!.recyclerView.row("Stem even voor het teamuitje.").tap(R.id.comment_read_count_text_view)
        idle()

        val read = main.fragment<SeenListFragment>().requireView()
        assertFalse(read.findViewById<RecyclerView>(R.id.seen_recycler_view)!!.shown().contains("Ben Jansen"))
        assertTrue(read.findViewById<RecyclerView>(R.id.not_seen_recycler_view)!!.shown().containsAll(listOf("Ben Jansen", "Carla Bakker")))
    }

    @Test
    fun aScheduledPostIsEdited() {
        // The same object is checked after the edit and reset in finally.
        val source = post("m-10").getAsJsonObject("source")
        try {
            main = signIn()
            timeline.binding!!.recyclerView.rowOf<ScheduledMessagesTimelineCard>().performClick()
            idle()
            val list = main.fragment<ScheduledMessagesFragment>().requireView().findViewById<RecyclerView>(R.id.message_list)!!

            // editPost works on the list of scheduled posts just as on the detail.
            list.editPost("Gelukkig nieuwjaar allemaal!", "Gelukkig en gezond nieuwjaar!")

            assertEquals("Gelukkig en gezond nieuwjaar!", source.str("text"))
            assertTrue(list.shown().any { "Gelukkig en gezond nieuwjaar!" in it })
        } finally {
            // Resets the literal seed text.
            source.addProperty("text", "Gelukkig nieuwjaar allemaal!")
        }
    }

    @Test
    fun aScheduledPostIsDeleted() {
        try {
            main = signIn()
            timeline.binding!!.recyclerView.rowOf<ScheduledMessagesTimelineCard>().performClick()
            idle()
            val list = main.fragment<ScheduledMessagesFragment>().requireView().findViewById<RecyclerView>(R.id.message_list)!!

            // The scheduled post's menu offers delete, which asks for confirmation.
            list.row("Gelukkig nieuwjaar allemaal!").tap(R.id.menu_container)
            idle()
            main.dialog().requireView().tap(main.getString(R.string.bericht_verwijderen))
            idle()
            confirm()

            // The post gets deleted_at and leaves the scheduled list.
            assertTrue(post("m-10").has("deleted_at"))
            assertFalse(list.shown().any { "Gelukkig nieuwjaar allemaal!" in it })
        } finally {
            // Removing the key brings the scheduled post back.
            post("m-10").remove("deleted_at")
        }
    }

    // -- Rules

    @Test
    fun aPostWithCommentsOffShowsNoCommentBar() {
        val source = post("m-9").getAsJsonObject("source")
        try {
            // With can_comment false, the detail opens with no comment bar.
            source.addProperty("can_comment", false)
            val detail = detail("Het rooster voor juni")

            // The bar is GONE, so it takes no space, rather than just being hidden.
            assertEquals(View.GONE, detail.requireView().findViewById<View>(R.id.message_input_bar)!!.visibility)
        } finally {
            source.addProperty("can_comment", true)
        }
    }

    @Test
    fun someoneElsesCommentOffersNoEdit() {
        val detail = detail("Welkom bij de nieuwe app!")

        // Long-pressing another user's comment opens the same sheet of actions.
        detail.list.row("Fijn, dank je!").findViewById<View>(R.id.comment_container)!!.performLongClick()
        idle()

        val sheet = main.dialog().requireView().texts()
        // The sheet still offers delete, but it does not offer edit.
        assertTrue(sheet.contains(main.getString(R.string.delete_comment)))
        assertFalse(sheet.contains(main.getString(R.string.edit_comment)))
    }

    /** Opens the timeline's search from its bar and returns the search page. */
    private fun openSearch(): View {
        // The search bar in the timeline opens the search page as its own fragment.
        timeline.binding!!.searchView.performClick()
        idle()
        return main.fragment<TimelineSearchFragment>().requireView()
    }

    /** Searches for [query] in this field, as the keyboard's search key does. */
    private fun EditText.searchFor(query: String) {
        // setText followed by the search action sends the query as the keyboard's search key does;
        // idle() then waits for the results.
        setText(query)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }
}
