/*
 * Drives the post composer end to end in a Robolectric test host, starting from the timeline that
 * AppTest's signIn shows. Each test opens the composer, acts on its views through small helpers,
 * sends, and then checks the posts in backend.state and what the timeline feed shows. Every helper
 * ends with idle() so the main looper drains before the next step. The fields main and
 * composerIntent are set while opening the composer and read again by returnToTimeline, so a
 * result can only be handed back after the composer was opened through one of these paths. Tests
 * that change backend.state in place restore it in a finally block.
 */
package com.dranotra.mobile.app.module.timeline.composer

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.Dates
import backend.str
import com.dranotra.mobile.app.common.util.mediaPicker.Gallery
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.util.mediaPicker.tapItem
import com.dranotra.mobile.app.data.runUploads
import com.dranotra.mobile.app.module.timeline.feed.cards.ScheduledMessagesTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.UploadingMessageCard
import com.dranotra.mobile.app.module.timeline.scheduled.ScheduledMessagesFragment
import com.dranotra.mobile.app.module.timeline.waitFor
import com.dranotra.mobile.app.module.profile.texts as screenTexts
import java.io.File
import java.util.Calendar
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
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

    /**
     * The signed-in activity that hosts the timeline; set by signIn and read by timeline,
     * openComposer and returnToTimeline, so it must be assigned before any of them runs.
     */
    private lateinit var main: Activity
    /**
     * The intent the timeline started for the composer; returnToTimeline delivers the composer's
     * result against it.
     */
    private lateinit var composerIntent: Intent

    /**
     * Looked up again from main on each read, so it needs main initialised and follows any new
     * activity that signIn returns.
     */
    private val timeline: TimelineFragment get() = main.fragment()

    /** Signs Anna in, taps the share card and picks [group]: the composer it opens. */
    private fun composer(group: String = "Amsterdam Zuid"): AttachmentComposerActivity {
        main = signIn()
        return openComposer(group)
    }

    /** Taps the timeline's share card and picks [group] in the sheet it shows: the composer that opens. */
    private fun openComposer(group: String): AttachmentComposerActivity {
        // The share card is found by its card type and tapped on card_view; idle() then lets the
        // group sheet appear before dialog() looks for it.
        timeline.binding!!.recyclerView.rowOf<ShareWithColleaguesCard>().tap(R.id.card_view)
        idle()
        main.dialog().pick(group)
        // Robolectric records started activities rather than running them, so the recorded intent
        // is taken here and launched as a real activity on the next line.
        composerIntent = shadowOf(main).nextStartedActivity
        return launch(composerIntent).get() as AttachmentComposerActivity
    }

    /** Picks [group] in the group sheet: a touch on its name lands on the row's button beneath (a network's or channel's row) or on the row. */
    private fun androidx.fragment.app.DialogFragment.pick(group: String) {
        // Only the row's RecyclerView is searched, found as the first RecyclerView in the sheet's
        // view tree.
        val row = (requireView().find { it is RecyclerView } as RecyclerView).lastRow(group)
        // performClick returns a non-null Boolean, so the elvis falls back to tapping the row text
        // only when the row has no channelNameButton.
        row.findViewById<View>(R.id.channelNameButton)?.performClick() ?: row.tap(group)
        idle()
    }

    private fun Activity.type(text: String) {
        // setText replaces the whole content at once, unlike typeAtEnd, which inserts at the
        // cursor.
        findViewById<EditText>(R.id.input_field)!!.setText(text)
        idle()
    }

    private fun Activity.send() {
        val send = findViewById<View>(R.id.send_button)!!
        // performClick calls the click listener even on a disabled view, so without this check a
        // send the user could not make would still pass.
        assertTrue("the send button is enabled", send.isEnabled)
        send.performClick()
        idle()
    }

    /** Taps the composer's action (photos, documents, poll, important, ...) named [label]. */
    private fun Activity.action(label: Int) {
        // The label is resolved to a string twice: once to find the action's row in navigator_list
        // and once to tap that text inside it.
        findViewById<RecyclerView>(R.id.navigator_list)!!.row(getString(label)).tap(getString(label))
        idle()
    }

    /** Taps the composer's chip that shows [label]. */
    private fun Activity.chip(label: String) {
        // Chips live in recycler_view, the same list that the list property returns, so this tap
        // searches that list for the label.
        findViewById<View>(R.id.recycler_view)!!.tap(label)
        idle()
    }

    /** The alert shown last, with its message. */
    private fun alert(): androidx.appcompat.app.AlertDialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog

    /**
     * Throws if the alert has no message view, as with a dialog that has only a custom view.
     */
    private fun androidx.appcompat.app.AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Hands the composer's result back to the timeline, as the system does when it closes. */
    private fun Activity.returnToTimeline() {
        // Passes the composer's resultCode and resultIntent to main as the answer to
        // composerIntent; it fails if composerIntent was never set.
        shadowOf(main).receiveResult(composerIntent, shadowOf(this).resultCode, shadowOf(this).resultIntent)
        idle()
    }

    /** Types [text] where the cursor is, at the end of what the field holds. */
    private fun Activity.typeAtEnd(text: String) {
        val field = findViewById<EditText>(R.id.input_field)!!
        // Focus and a selection at the end are set first, so the insert below lands after the
        // existing text.
        field.requestFocus()
        field.setSelection(field.length())
        // Inserting into the Editable changes it in place, so text watchers see one insertion at
        // the cursor, as with typing, rather than a full replacement.
        field.text.insert(field.selectionStart, text)
        idle()
    }

    private val Activity.list: RecyclerView get() = findViewById(R.id.recycler_view)!!

    /**
     * The receiver must be a RecyclerView or the cast throws; matching is by substring, so
     * "Hitteplan zomer" also matches inside a longer title.
     */
    private fun View.shows(text: String) = (this as RecyclerView).rows().any { row -> row.texts().any { text in it } }

    /** Whether the screen, as laid out, shows [text]. */
    private fun Activity.showing(text: String) = screenTexts().any { text in it }

    /** The text fields of [view], in layout order. */
    private fun fields(view: View): List<EditText> =
        if (view is EditText) listOf(view) else (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { fields(group.getChildAt(it)) } } ?: emptyList()

    /** Opens the poll composer from the composer's poll action, fills in [question] and [answers] (adding rows as needed) and saves. */
    private fun AttachmentComposerActivity.buildPoll(question: String, vararg answers: String): PollComposerActivity {
        action(R.string.new_timeline_composer_action_poll)
        val poll = next(this) as PollComposerActivity
        // Assumes the form opens with two answer rows: three answers need one extra row, two need
        // none, and fewer gives a negative count that repeat skips.
        repeat(answers.size - 2) {
            poll.findViewById<View>(R.id.recycler_view)!!.tap(poll.getString(R.string.poll_add_answer))
            idle()
            // Advances the main looper clock so work posted with a delay after adding a row runs
            // before the next tap.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        }
        // Collected after the rows are added so the new fields are included: index 0 is the
        // question and answers start at 1, so three answers fill fields 1 to 3.
        val inputs = fields(poll.findViewById(R.id.recycler_view)!!)
        inputs[0].setText(question)
        answers.forEachIndexed { i, answer -> inputs[i + 1].setText(answer) }
        // The poll is returned so callers can check whether saving closed it (isFinishing) or left
        // it open with an alert.
        poll.findViewById<View>(R.id.save_button)!!.performClick()
        idle()
        return poll
    }

    /** Picks the first [count] items of the device's gallery in the media picker that the composer's media action opens. */
    private fun AttachmentComposerActivity.pickMedia(count: Int) {
        action(R.string.new_timeline_composer_action_multimedia)
        // Takes the request the media action fired and launches it as a real MediaPickerActivity.
        val request = shadowOf(this).nextStartedActivityForResult
        val picker = launch(request.intent).get() as MediaPickerActivity
        // Requires strictly more items than count: with a gallery of 2 photos and count 2, the
        // list must hold at least 3 items before any tap.
        waitFor("the gallery") { picker.findViewById<RecyclerView>(R.id.recyclerview)!!.adapter!!.itemCount > count }
        (0 until count).forEach { picker.tapItem(it) }
        shadowOf(picker).clickMenuItem(R.id.item_finished)
        waitFor("the picker to close") { picker.isFinishing }
        // The picker's result is handed to the composer by hand, since Robolectric does not pass
        // results between activities.
        shadowOf(this).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    /** Picks [file] in the document picker that the composer's documents action opens. */
    private fun AttachmentComposerActivity.pickDocument(file: File) {
        action(R.string.new_timeline_composer_action_documents)
        val request = shadowOf(this).nextStartedActivityForResult
        // Skips the system document picker and answers the request directly with RESULT_OK and a
        // file Uri.
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    /**
     * The file's size in bytes equals bytes, so a count of 0 gives the empty document that the
     * composer refuses.
     */
    private fun document(name: String, bytes: Int) = File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeBytes(ByteArray(bytes) { 7 }) }

    private val feed: RecyclerView get() = timeline.binding!!.recyclerView

    /**
     * Keeps only children whose object_type is "attachment", so a poll child is left out.
     */
    private fun JsonObject.attachments() = getAsJsonArray("children").map { it.asJsonObject }.filter { it.str("object_type") == "attachment" }

    /**
     * Takes the last post while holding the lock on backend.state; last() throws if there are no
     * posts.
     */
    private fun newest(): JsonObject = synchronized(backend.state) { backend.state["posts"].last() }

    private fun JsonObject.text() = getAsJsonObject("source").str("text")

    @Test
    fun editingAPostChangesItsText() {
        main = signIn()
        // The source object is kept by reference: the edit changes it in place, which the
        // assertion and the finally block both depend on.
        val source = backend.state.find("posts", "m-1")!!.getAsJsonObject("source")
        val text = source.str("text")
        try {
            // The post's menu opens from its menu_container, and its edit entry is tapped by the
            // label text in the sheet.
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
            // Puts the old text back so the shared post is as before for other tests.
            source.addProperty("text", text)
        }
    }

    @Test
    fun aNewPostMentionsAColleague() {
        val composer = composer()

        // The partial "@Car" is typed at the cursor so the mentions list can offer a colleague to
        // pick.
        composer.typeAtEnd("Welkom @Car")
        composer.findViewById<RecyclerView>(R.id.mentions_list)!!.row("Carla Bakker").tap("Carla Bakker")
        idle()
        composer.typeAtEnd(" in het team")
        composer.send()

        val post = newest()
        // The default group "Amsterdam Zuid" is expected to be stored as network n-1.
        assertEquals("network" to "n-1", post.str("parent_type") to post.str("parent_id"))
        // The stored text must begin with the mention in its encoded form, not with the display
        // name.
        assertTrue(post.text(), post.text()!!.startsWith("Welkom @(1003)") && post.text()!!.endsWith("in het team"))
        composer.returnToTimeline()
        // as the server gives the timeline again
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(timeline.binding!!.refreshLayout, "mListener").onRefresh()
        idle()
        // After reloading, the feed shows the colleague's display name in place of the encoded
        // mention.
        assertTrue(feed.shows("Welkom Carla Bakker in het team"))
    }

    @Test
    fun aLinkShowsItsPreviewAndGoesWithThePost() {
        val composer = composer()

        composer.type("Lees dit: https://zorgnieuws.example/2024/hitteplan-zomer")
        // The preview loads asynchronously, so the test waits until the composer's list shows its
        // title before sending.
        waitFor("the link's preview") { composer.list.shows("Hitteplan zomer") }
        composer.send()

        assertEquals("Hitteplan zomer", newest().getAsJsonObject("source").getAsJsonObject("link_preview").str("title"))
    }

    @Test
    fun theTextRowBoundAgainKeepsOneWatcherOfItsText() {
        val composer = composer()
        val field = composer.findViewById<EditText>(R.id.input_field)!!
        // Counts the watchers on the text field through the platform's private field before the
        // row is bound again.
        val watchers = ReflectionHelpers.getField<List<*>>(field, "mExternalTextWatchers").size

        // Notifying the row that holds the field with a payload makes the adapter bind it again.
        composer.list.adapter!!.notifyItemChanged(composer.list.getChildAdapterPosition(composer.list.findContainingItemView(field)!!), "again")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

        // An equal count shows that binding again did not add a second watcher.
        assertEquals(watchers, ReflectionHelpers.getField<List<*>>(field, "mExternalTextWatchers").size)
    }

    @Test
    fun aPollBuiltInThePollComposerGoesWithThePost() {
        val composer = composer() as AttachmentComposerActivity

        composer.type("Wat eten we vrijdag?")
        val poll = composer.buildPoll("Vrijdag", "Pizza", "Sushi", "Pannenkoeken")
        // A valid poll closes its composer on save.
        assertTrue(poll.isFinishing)
        composer.send()

        // single throws unless the post has exactly one poll child.
        val options = newest().getAsJsonArray("children").map { it.asJsonObject }.single { it.str("object_type") == "poll" }
            .getAsJsonObject("source").getAsJsonArray("options").map { it.asJsonObject.str("text") }
        assertEquals(listOf("Pizza", "Sushi", "Pannenkoeken"), options)
    }

    @Test
    fun aPollNeedsTwoAnswersOfAtMost250Characters() {
        val composer = composer() as AttachmentComposerActivity

        // The second answer is empty, so saving is refused: the poll stays open and the not-valid
        // alert is shown.
        val poll = composer.buildPoll("Vrijdag", "Pizza", "")
        assertFalse(poll.isFinishing)
        assertEquals(poll.getString(R.string.timeline_composer_poll_not_valid_alert), alert().message())

        val answer = fields(poll.findViewById(R.id.recycler_view)!!)[2]
        answer.setText("x".repeat(300))
        // 300 characters are cut to 250 by the answer field itself.
        assertEquals(250, answer.text.length)
        // findViewById returns the first remove icon; with only two answers it is expected to be
        // hidden.
        assertEquals(View.INVISIBLE, poll.findViewById<View>(R.id.answer_remove_icon)!!.visibility)
    }

    @Test
    fun aPostWithAPublishDateWaitsForIt() {
        val composer = composer()
        // Two days ahead at 09:30 with seconds and milliseconds zeroed, so it equals the parsed
        // publish_at exactly, since the pickers set only the minute.
        val at = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2); set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }

        composer.type("Vergadering overmorgen")
        // The schedule chip opens a date picker, and confirming it opens a time picker; each is
        // confirmed by its positive button.
        composer.chip(composer.getString(R.string.new_timeline_composer_schedule_message_direct))
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(9, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        composer.send()

        assertEquals(at.time, Dates.parse(newest().str("publish_at")!!))
        composer.returnToTimeline()
        // A post with a future publish date is not shown in the feed.
        assertFalse(feed.shows("Vergadering overmorgen"))
    }

    @Test
    fun aPostCanBeImportantAndClosedToComments() {
        val composer = composer()

        composer.type("Let op: brandoefening")
        composer.action(R.string.new_timeline_composer_action_important)
        // Choosing important asks for confirmation first; the positive button accepts it.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        composer.chip(composer.getString(R.string.new_timeline_composer_comments_enabled))
        // The comments chip opens a sheet whose disable entry turns comments off.
        composer.dialog().requireView().tap(composer.getString(R.string.message_composer_disable_comments_action))
        idle()
        composer.send()

        val source = newest().getAsJsonObject("source")
        assertEquals(true to false, source.get("is_important").asBoolean to source.get("can_comment").asBoolean)
    }

    @Test
    fun theGroupChipMovesThePostToAnotherGroup() {
        val composer = composer()

        composer.type("Wie ruilt zaterdag?")
        // The group chip shows the current group's name; tapping it opens the same group sheet
        // that pick handles.
        composer.chip("Amsterdam Zuid")
        composer.dialog().pick("Nachtdienst")
        assertTrue(composer.showing("Nachtdienst"))
        composer.send()

        // "Nachtdienst" is expected to be stored as team t-1.
        assertEquals("team" to "t-1", newest().str("parent_type") to newest().str("parent_id"))
    }

    @Test
    fun editingAScheduledPostKeepsItsGroupTimeAndPoll() {
        val post = backend.state.find("posts", "m-10")!!
        // A deep copy is kept so every property of the scheduled post can be written back after
        // the edit.
        val saved = post.deepCopy()
        try {
            main = signIn()
            // The scheduled-messages card opens the list of scheduled posts, whose row menu offers
            // the same edit entry.
            feed.rowOf<ScheduledMessagesTimelineCard>().performClick()
            idle()
            main.fragment<ScheduledMessagesFragment>().requireView().findViewById<RecyclerView>(R.id.message_list)!!
                .row("Gelukkig nieuwjaar allemaal!").tap(R.id.menu_container)
            idle()
            main.dialog().requireView().tap(main.getString(R.string.bericht_wijzigen))
            idle()
            val composer = launch(shadowOf(main).nextStartedActivity).get() as AttachmentComposerActivity

            composer.type("Gelukkig nieuwjaar! Wie komt er borrelen?")
            composer.buildPoll("Borrel?", "Ja", "Nee")
            composer.send()

            assertEquals("Gelukkig nieuwjaar! Wie komt er borrelen?", post.text())
            assertEquals("network" to "n-1", post.str("parent_type") to post.str("parent_id"))
            // Editing must leave the publish time the post had before.
            assertEquals(Dates.parse("2099-01-01T08:00:00.000Z"), Dates.parse(post.str("publish_at")!!))
            val poll = post.getAsJsonArray("children").map { it.asJsonObject }.single { it.str("object_type") == "poll" }.getAsJsonObject("source")
            assertEquals("Borrel?" to listOf("Ja", "Nee"), poll.str("question") to poll.getAsJsonArray("options").map { it.asJsonObject.str("text") })
        } finally {
            // Each saved property is written back onto the same object, so backend.state keeps its
            // reference to it.
            saved.entrySet().forEach { (key, value) -> post.add(key, value) }
        }
    }

    @Test
    fun aPostWithPhotosIsUploadedThenSent() {
        // Sets up a gallery of 2 photos for the media picker to list.
        Gallery.install(photoCount = 2)
        val composer = composer() as AttachmentComposerActivity

        composer.type("Het nieuwe team")
        composer.pickMedia(2)
        composer.send()
        composer.returnToTimeline()
        // Until runUploads runs, the feed shows an uploading card in place of the post.
        assertTrue(feed.holds<UploadingMessageCard>())
        runUploads()

        val post = newest()
        assertEquals("Het nieuwe team", post.text())
        assertEquals(2, post.attachments().size)
        assertFalse(feed.holds<UploadingMessageCard>())
        assertTrue(feed.shows("Het nieuwe team"))
        // A finished upload leaves no files queued.
        assertTrue(model.uploadDataManager.uploadFiles.isEmpty())
    }

    @Test
    fun aVideoIsPolledUntilItIsProcessed() {
        // A gallery with one video and no photos.
        Gallery.install(photoCount = 0, videoCount = 1)
        val composer = composer() as AttachmentComposerActivity

        composer.type("Filmpje van de uitje")
        composer.pickMedia(1)
        composer.send()
        composer.returnToTimeline()
        runUploads()

        val file = backend.state.find("files", newest().attachments().single().str("source_id"))!!
        // The video's file record is marked completed after the uploads run.
        assertTrue(file.get("completed").asBoolean)
        // The post appears only after the video is processed, so the test waits for it.
        waitFor("the post to show") { feed.shows("Filmpje van de uitje") }
        assertFalse(feed.holds<UploadingMessageCard>())
    }

    @Test
    fun aFailedUploadIsRetriedOrStopped() {
        Gallery.install(photoCount = 1)
        // Members of team t-1, the "Nachtdienst" group; member 1001's entry is kept so it can be
        // put back.
        val members = backend.state.find("teams", "t-1")!!.getAsJsonObject("_members")
        val anna = members.get("1001")
        try {
            val composer = composer("Nachtdienst")
            composer.type("Eerste poging")
            composer.pickMedia(1)
            composer.send()
            composer.returnToTimeline()
            // Removed after sending but before the uploads run, so the failure happens while the
            // post is created.
            members.remove("1001")
            runUploads()
            assertFalse(backend.state["posts"].any { it.text() == "Eerste poging" })

            // retry, now that the group takes the post again
            members.add("1001", anna)
            // The failed upload's card offers retry and stop in its options menu.
            feed.rowOf<UploadingMessageCard>().tap(R.id.upload_menu_options_button)
            idle()
            main.dialog().requireView().tap(main.getString(R.string.retry_uploading_menu_title))
            idle()
            runUploads()
            assertEquals("Eerste poging", newest().text())
            assertFalse(feed.holds<UploadingMessageCard>())

            // stop: the failed upload goes and nothing is posted
            val second = openComposer("Nachtdienst")
            second.type("Tweede poging")
            second.pickMedia(1)
            second.send()
            second.returnToTimeline()
            members.remove("1001")
            runUploads()
            feed.rowOf<UploadingMessageCard>().tap(R.id.upload_menu_options_button)
            idle()
            main.dialog().requireView().tap(main.getString(R.string.stop_uploading_menu_title))
            idle()
            assertFalse(feed.holds<UploadingMessageCard>())
            // Stopping drops the queued files as well as the card.
            assertTrue(model.uploadDataManager.uploadFiles.isEmpty())
            assertFalse(backend.state["posts"].any { it.text() == "Tweede poging" })
        } finally {
            // Restores the member even if an assertion failed.
            members.add("1001", anna)
        }
    }

    @Test
    fun aPostWithDocumentsIsUploadedThenSent() {
        val composer = composer() as AttachmentComposerActivity

        composer.type("Het rooster")
        composer.pickDocument(document("Rooster.pdf", 3000))
        composer.pickDocument(document("Afspraken.docx", 2000))
        composer.send()
        composer.returnToTimeline()
        runUploads()

        val files = newest().attachments().map { it.getAsJsonObject("source") }
        // Both documents are sent in the order they were picked.
        assertEquals(listOf("Rooster.pdf", "Afspraken.docx"), files.map { it.str("file_name") })
        assertTrue(files.all { it.get("is_document").asBoolean })
    }

    @Test
    fun twoDocumentsOfOneNameAreBothSent() {
        val composer = composer() as AttachmentComposerActivity
        val june = document("Rooster.pdf", 3000)
        // A second file with the same name but 2000 bytes, placed in a subfolder so both files
        // exist.
        val july = File(june.parentFile, "juli").apply { mkdirs() }.resolve("Rooster.pdf").apply { writeBytes(ByteArray(2000) { 7 }) }

        composer.type("Twee roosters")
        composer.pickDocument(june)
        composer.pickDocument(july)
        composer.send()
        composer.returnToTimeline()
        runUploads()

        // The sizes 3000 and 2000 show that both documents were kept, in the order picked.
        assertEquals(listOf("3000", "2000"), newest().attachments().map { it.getAsJsonObject("source").str("file_size") })
    }

    @Test
    fun anEmptyOrRepeatedDocumentIsRefused() {
        val composer = composer() as AttachmentComposerActivity
        val rooster = document("Rooster.pdf", 3000)

        // A 0-byte document is refused with the empty-document alert.
        composer.pickDocument(document("Leeg.pdf", 0))
        assertEquals(composer.getString(R.string.timeline_composer_empty_document_alert), alert().message())
        composer.pickDocument(rooster)
        // Picking the same File a second time is refused with the duplicate alert.
        composer.pickDocument(rooster)
        assertEquals(composer.getString(R.string.timeline_composer_duplicate_document_alert), alert().message())
        composer.type("Het rooster")
        composer.send()
        composer.returnToTimeline()
        runUploads()
        // Only the one accepted document is attached.
        assertEquals(listOf("Rooster.pdf"), newest().attachments().map { it.getAsJsonObject("source").str("file_name") })
    }
}
