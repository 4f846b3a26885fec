/*
 * Opens the archive from the chat tab's archive row and checks the archived list, opening a chat,
 * every action of a row's sheet, and a new message arriving over the socket. Assertions read
 * conversations conv-4 and conv-5 and the per-user markers _archived_by, _muted_by,
 * participant_ids and _deleted_at for the signed-in user 1001. The backend is restarted before
 * each test, so every test starts with the same two archived chats.
 */
package com.dranotra.mobile.app.module.chat.list.archived

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import backend.Backend
import backend.ids
import backend.obj
import backend.socket
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.chat.restart
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.dialog
import com.dranotra.mobile.app.module.chat.longPress
import com.dranotra.mobile.app.module.chat.openChatTab
import com.dranotra.mobile.app.module.chat.press
import com.dranotra.mobile.app.module.chat.root
import com.dranotra.mobile.app.module.chat.screen
import com.dranotra.mobile.app.module.chat.settle
import com.dranotra.mobile.app.module.chat.sheet
import com.dranotra.mobile.app.module.chat.shows
import com.dranotra.mobile.app.module.chat.tap
import com.dranotra.mobile.app.module.chat.tapId
import com.dranotra.mobile.app.module.timeline.callAs
import com.dranotra.mobile.app.module.timeline.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The archived chats, opened from the chat tab's archive row. */
@Config(qualifiers = "w411dp-h2400dp")
class ArchivedChatsFragmentTest : AppTest() {

    @Before
    fun freshBackend() {
        backend = backend.restart()
    }

    private fun conversation(id: String) = backend.state.find("conversations", id)!!

    private fun openArchive(): Pair<FragmentActivity, ArchivedChatsFragment> {
        // The cast to FragmentActivity is needed for sheet(). Tapping the archive row replaces the
        // main screen with the archive, and the cast of screen() fails the test if anything else
        // is shown.
        val main = signIn() as FragmentActivity
        main.openChatTab().root.tapId(R.id.container)
        return main to main.screen() as ArchivedChatsFragment
    }

    @Test
    fun theArchiveListsTheArchivedChatsAndOpensThem() {
        val (main, archive) = openArchive()

        assertTrue(archive.root.shows("Planning voorjaar"))
        assertTrue(archive.root.shows("Kerstborrel"))
        // A chat that is not archived must not be listed.
        assertFalse(archive.root.shows("Ben Jansen"))

        archive.root.tap("Kerstborrel")
        assertEquals(ChatActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun anUnarchivedChatIsBackOnTheChatTabAtOnce() {
        val (main, archive) = openArchive()
        archive.root.longPress("Planning voorjaar")
        main.sheet().tap(main.getString(R.string.chat_quick_action_unarchive_button))

        // Going back returns to the chat tab, and screen() then returns the list instead of the
        // archive.
        main.onBackPressed()
        settle()
        val list = main.screen()
        assertTrue(list.root.shows("Planning voorjaar"))
        // the archive row counts the one chat left
        assertTrue(list.root.shows("1"))
    }

    @Test
    fun aNewMessageTakesAChatOutOfTheArchive() {
        val (_, archive) = openArchive()
        assertTrue(archive.root.shows("Kerstborrel"))

        // Posting before the app has subscribed to the user's private channel could push the
        // message before anyone listens, and the wait below would then time out.
        waitFor("the socket's subscription") { backend.state.socket.isSubscribed("private-user-1001") }
        // callAs posts as 1003 through the backend's API, so the change reaches the app only over
        // the socket. The archive must drop the row, and 1001 must leave _archived_by.
        backend.callAs("1003", "POST", "v1/organisations/org-1/conversations/conv-5/messages", obj("text" to "Wie neemt de glühwein mee?"))
        waitFor("the chat gone from the archive") { !archive.root.shows("Kerstborrel") }
        assertTrue(archive.root.shows("Planning voorjaar"))
        assertFalse("1001" in conversation("conv-5").ids("_archived_by"))
    }

    @Test
    fun theSheetUnarchivesMutesLeavesAndDeletes() {
        val (main, archive) = openArchive()

        // The row is long-pressed again before each action, so every action starts from a fresh
        // sheet.
        archive.root.longPress("Planning voorjaar")
        main.sheet().tap(main.getString(R.string.chat_quick_action_mute_button))
        assertTrue("1001" in conversation("conv-4").ids("_muted_by"))

        archive.root.longPress("Planning voorjaar")
        main.sheet().tap(main.getString(R.string.chat_quick_action_unarchive_button))
        assertFalse(archive.root.shows("Planning voorjaar"))
        assertFalse("1001" in conversation("conv-4").ids("_archived_by"))

        // The chat is still listed after leaving, so deleting is done from the same row. Deleting
        // stores 1001's key in _deleted_at instead of removing the conversation.
        archive.root.longPress("Kerstborrel")
        main.sheet().tap(main.getString(R.string.chat_quick_action_leave_group_button))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        assertFalse("1001" in conversation("conv-5").ids("participant_ids"))

        archive.root.longPress("Kerstborrel")
        main.sheet().tap(main.getString(R.string.chat_quick_action_delete_chat_button))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(archive.root.shows("Kerstborrel"))
        assertTrue(conversation("conv-5").getAsJsonObject("_deleted_at").has("1001"))
    }
}
