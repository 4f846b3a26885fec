/*
 * Tests the screen that shows one message found by a conversation search, set among the messages
 * around it. Each test signs in, opens the group chat, starts its search from the chat's menu,
 * runs a query and taps a result, all through openFound. Messages, reactions and files are written
 * straight into the shared backend state, and results are checked both on screen and in that
 * state. The search activity is kept as a controller, so the last test can bring it back after the
 * details screen returns to the conversation. The tall screen qualifier lets the neighbouring
 * messages lay out without scrolling.
 */
package com.dranotra.mobile.app.module.chat.search.details

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import backend.Part
import backend.addChatMessage
import backend.ids
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.dialog
import com.dranotra.mobile.app.module.chat.longPress
import com.dranotra.mobile.app.module.chat.openChatTab
import com.dranotra.mobile.app.module.chat.press
import com.dranotra.mobile.app.module.chat.restart
import com.dranotra.mobile.app.module.chat.root
import com.dranotra.mobile.app.module.chat.search
import com.dranotra.mobile.app.module.chat.search.list.ChatSearchActivity
import com.dranotra.mobile.app.module.chat.settle
import com.dranotra.mobile.app.module.chat.sheet
import com.dranotra.mobile.app.module.chat.shows
import com.dranotra.mobile.app.module.chat.tap
import com.dranotra.mobile.app.module.chat.tapId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** A found message among its neighbours, opened from the search of its conversation. */
@Config(qualifiers = "w411dp-h2400dp")
class ChatSearchMessageDetailsActivityTest : AppTest() {

    @Before
    fun freshBackend() {
        // A restarted backend for every test, so messages, deletions and reactions added by one
        // test never reach another.
        backend = backend.restart()
    }

    /**
     * This is the conversation the searches open: messages added to it here are found by
     * openFound.
     */
    private fun conversation() = backend.state.find("conversations", "conv-2")!!

    /**
     * Reads the message from the backend state rather than the screen, matching on the exact
     * source text; first throws if no message has that text.
     */
    private fun message(text: String) = backend.state["chat_messages"].first { it.getAsJsonObject("source").str("text") == text }

    private lateinit var searchController: ActivityController<out Activity>

    /** Searches the group chat for [query] from its menu and opens the result showing [text]. */
    private fun openFound(query: String, text: String): ChatSearchMessageDetailsActivity {
        // The path runs from the chat tab, to the group by its title, to the search entry in the
        // chat's bottom sheet.
        val main = signIn()
        main.openChatTab().root.tap("Nachtdienst week 19")
        val chat = next(main) as ChatActivity
        chat.binding.root.tapId(R.id.more_btn)
        chat.sheet().tap(chat.getString(R.string.chat_quick_action_search_button))
        // Launched through a controller instead of next(chat), so the test keeps a handle to move
        // the search through its lifecycle later.
        searchController = launch(shadowOf(chat).nextStartedActivity)
        val search = searchController.get() as ChatSearchActivity
        search.search(query)
        search.window.decorView.tap(text)
        val details = next(search) as ChatSearchMessageDetailsActivity
        // Pauses and stops the search, as it would be with the details screen on top; the return
        // test later restarts it from this state.
        searchController.pause().stop()
        return details
    }

    private val ChatSearchMessageDetailsActivity.screen get() = window.decorView

    @Test
    fun theMessageShowsAmongItsNeighbours() {
        val details = openFound("neem", "Ik neem dinsdag over.")
        // The title and the message before and after the found one must all be on screen, not only
        // the hit.
        assertTrue(details.screen.shows("Nachtdienst week 19"))
        assertTrue(details.screen.shows("Welkom in de groep voor week 19."))
        assertTrue(details.screen.shows("Ik neem dinsdag over."))
        assertTrue(details.screen.shows("Top, dan neem ik donderdag."))
    }

    @Test
    fun theMessageIsCopied() {
        val details = openFound("neem", "Ik neem dinsdag over.")
        details.screen.longPress("Ik neem dinsdag over.")
        details.sheet().tap(details.getString(R.string.copy_text))
        val clipboard = details.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Ik neem dinsdag over.", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun anOwnFreshMessageIsDeletedAfterConfirming() {
        // Added as user 1001 before the search opens, so the query can find it and the remove
        // action is offered for one's own recent message.
        backend.state.addChatMessage(conversation(), "1001", "Ik neem de late dienst.", emptyList(), null, false)
        val details = openFound("late dienst", "Ik neem de late dienst.")
        details.screen.longPress("Ik neem de late dienst.")
        details.sheet().tap(details.getString(R.string.remove))
        // The removal only happens after the confirm dialog's positive button; dialog() must
        // return an open dialog, or the !! fails.
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)

        // A deletion marks the message with deleted_at in the backend and does not drop it, so
        // message() still finds it.
        assertTrue(message("Ik neem de late dienst.").str("deleted_at") != null)
        assertFalse(details.screen.shows("Ik neem de late dienst."))
        // The removed text is replaced in place by the placeholder string.
        assertTrue(details.screen.shows(details.getString(R.string.chat_message_removed_placeholder)))
    }

    @Test
    fun aReactionIsGivenAndTakenBack() {
        val details = openFound("neem", "Ik neem dinsdag over.")
        details.screen.longPress("Ik neem dinsdag over.")
        details.sheet().tap("😂")
        // The 😂 choice is stored under the joy key as a list of user ids, here only 1001.
        assertEquals(listOf("1001"), message("Ik neem dinsdag over.").getAsJsonObject("_reactions").ids("joy"))
        assertTrue(details.screen.shows("😂"))

        // Tapping the shown reaction a second time takes it back: the id list becomes empty and
        // the emoji leaves the screen.
        details.screen.tap("😂")
        assertEquals(emptyList<String>(), message("Ik neem dinsdag over.").getAsJsonObject("_reactions").ids("joy"))
        assertFalse(details.screen.shows("😂"))
    }

    @Test
    fun aPhotoOpensInThePreviewAndADocumentInItsApp() {
        // Both files are stored before any message refers to them, since the messages attach them
        // by the id that store returns.
        val photo = backend.state.store(Part("rooster.jpg", "image/jpeg", ByteArray(2000) { 1 }), "1003", "org-1", false)
        val document = backend.state.store(Part("afspraken.pdf", "application/pdf", ByteArray(2000) { 2 }), "1003", "org-1", true)
        for (file in listOf(photo, document)) file.addProperty("completed", true)
        backend.state.addChatMessage(conversation(), "1003", "Het rooster van week 20", listOf(photo.str("id")!!), null, false)
        backend.state.addChatMessage(conversation(), "1003", "En de afspraken", listOf(document.str("id")!!), null, false)
        // Only the first message matches "rooster"; the document message is reached as its
        // neighbour, which is why its file name can be tapped below.
        val details = openFound("rooster", "Het rooster van week 20")

        details.screen.tapId(R.id.attachment_image)
        assertEquals(AttachmentPreviewActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)

        details.screen.tap("afspraken.pdf")
        val opened = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The document opens outside the app through a view intent whose data is the stored file's
        // path.
        assertEquals(document.str("path"), opened.dataString)
    }

    @Test
    fun returningToTheConversationClosesTheSearchToo() {
        val details = openFound("neem", "Ik neem dinsdag over.")
        details.screen.tap(details.getString(R.string.chat_search_return_to_conversation))
        // The return button finishes the details screen at once.
        assertTrue(details.isFinishing)

        // After the search comes back to the front and pending work settles, it must have finished
        // itself as well.
        searchController.restart().resume()
        settle()
        assertTrue(searchController.get().isFinishing)
    }
}
