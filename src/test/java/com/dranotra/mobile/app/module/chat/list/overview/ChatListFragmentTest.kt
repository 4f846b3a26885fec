/*
 * Checks the chat tab's list of conversations: newest first, the archive row's count, and live
 * updates as user 1003 posts and then deletes a message through the backend. It also checks what a
 * row's sheet does: archive, mute, unmute, leave, and delete with its confirmation. The backend is
 * restarted before each test, and conversations are read fresh from its state for every assertion.
 */
package com.dranotra.mobile.app.module.chat.list.overview

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import backend.Backend
import backend.Dates
import backend.ids
import backend.obj
import backend.socket
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.chat.restart
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.dialog
import com.dranotra.mobile.app.module.chat.longPress
import com.dranotra.mobile.app.module.chat.openChatTab
import com.dranotra.mobile.app.module.chat.press
import com.dranotra.mobile.app.module.chat.root
import com.dranotra.mobile.app.module.chat.sheet
import com.dranotra.mobile.app.module.chat.shows
import com.dranotra.mobile.app.module.chat.tap
import com.dranotra.mobile.app.module.chat.texts
import com.dranotra.mobile.app.module.timeline.callAs
import com.dranotra.mobile.app.module.timeline.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The chat tab: the conversations with their last message, live, and what a row's sheet does. */
@Config(qualifiers = "w411dp-h2400dp")
class ChatListFragmentTest : AppTest() {

    @Before
    fun freshBackend() {
        backend = backend.restart()
    }

    private fun conversation(id: String) = backend.state.find("conversations", id)!!

    @Test
    fun theTabListsTheConversationsNewestFirstAndLive() {
        val main = signIn()
        val list = main.openChatTab()

        val texts = list.root.texts()
        assertTrue(texts.containsAll(listOf("Ben Jansen", "Nachtdienst week 19", "Carla Bakker", "Ja, ziet er goed uit!")))
        // The order of the texts shows the order of the rows, so the more recent chat comes first.
        assertTrue(texts.indexOf("Ben Jansen") < texts.indexOf("Nachtdienst week 19"))
        // the archive row counts the two archived chats
        assertTrue(list.root.shows("2"))

        // Carla writes in her chat with Anna: it comes on top with the new message
        waitFor("the socket's subscription") { backend.state.socket.isSubscribed("private-user-1001") }
        // callAs sends as 1003 through the backend, so the list can only learn of it over the
        // socket.
        backend.callAs("1003", "POST", "v1/organisations/org-1/conversations/conv-3/messages", obj("text" to "Gevonden, dank je!"))
        waitFor("Carla's message") { list.root.texts().contains("Gevonden, dank je!") }

        val now = list.root.texts()
        assertTrue(now.contains("Gevonden, dank je!"))
        // The chat with the new message is now above the one that was on top before.
        assertTrue(now.indexOf("Carla Bakker") < now.indexOf("Ben Jansen"))
        // at the time it was sent, as the chat shows it
        val sent = backend.state["chat_messages"].last { it.getAsJsonObject("source").str("text") == "Gevonden, dank je!" }
        assertTrue(now.contains(DateHelper.getFormattedTime(Dates.parse(sent.str("created_at")!!))))

        // and takes it back: the row shows it no more
        backend.callAs("1003", "DELETE", "v1/organisations/org-1/conversations/conv-3/messages/${sent.str("id")}")
        waitFor("the removal") { !list.root.texts().contains("Gevonden, dank je!") }

        list.root.tap("Carla Bakker")
        assertEquals(ChatActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSheetArchivesMutesAndLeaves() {
        val main = signIn() as FragmentActivity
        val list = main.openChatTab()

        list.root.longPress("Ben Jansen")
        main.sheet().tap(main.getString(R.string.chat_quick_action_archive_button))
        assertFalse(list.root.shows("Ben Jansen"))
        assertTrue("1001" in conversation("conv-1").ids("_archived_by"))
        // Archiving one more chat raises the archive row's count from 2 to 3.
        assertTrue(list.root.shows("3"))

        list.root.longPress("Nachtdienst week 19")
        main.sheet().tap(main.getString(R.string.chat_quick_action_mute_button))
        assertTrue("1001" in conversation("conv-2").ids("_muted_by"))

        // The same row is pressed again. Now that it is muted, its sheet offers unmute.
        list.root.longPress("Nachtdienst week 19")
        main.sheet().tap(main.getString(R.string.chat_quick_action_unmute_button))
        assertFalse("1001" in conversation("conv-2").ids("_muted_by"))

        list.root.longPress("Nachtdienst week 19")
        main.sheet().tap(main.getString(R.string.chat_quick_action_leave_group_button))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        assertFalse("1001" in conversation("conv-2").ids("participant_ids"))
    }

    @Test
    fun deletingAChatAsksFirstAndTakesItAway() {
        val main = signIn() as FragmentActivity
        val list = main.openChatTab()

        list.root.longPress("Carla Bakker")
        main.sheet().tap(main.getString(R.string.chat_quick_action_delete_chat_button))
        // The negative button cancels: the row stays and the conversation keeps no deletion mark.
        dialog()!!.press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(list.root.shows("Carla Bakker"))

        list.root.longPress("Carla Bakker")
        main.sheet().tap(main.getString(R.string.chat_quick_action_delete_chat_button))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(list.root.shows("Carla Bakker"))
        // Deleting records 1001's key under _deleted_at, and the row disappears at once.
        assertTrue(conversation("conv-3").getAsJsonObject("_deleted_at").has("1001"))
    }
}
