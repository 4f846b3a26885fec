/*
 * Drives forwarding through the real screens against an in-memory backend. Each test signs in,
 * opens the group conversation, long-presses one message, picks forward from its sheet and
 * receives the recipient chooser that the chat started. It then selects a recipient, fires the
 * toolbar's forward action, lets pending work settle and checks the stored chat messages and
 * conversations, and also whether the chooser finished. Because the backend is restarted before
 * every test, extra colleagues or a deleted message added in one test never reach the next.
 */
package com.dranotra.mobile.app.module.chat.detail.forwarding

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import backend.Dates
import backend.ids
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.chat.addColleague
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.longPress
import com.dranotra.mobile.app.module.chat.openChatTab
import com.dranotra.mobile.app.module.chat.restart
import com.dranotra.mobile.app.module.chat.root
import com.dranotra.mobile.app.module.chat.screen
import com.dranotra.mobile.app.module.chat.settle
import com.dranotra.mobile.app.module.chat.shows
import com.dranotra.mobile.app.module.chat.sheet
import com.dranotra.mobile.app.module.chat.tap
import com.dranotra.mobile.app.module.chat.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Forwarding a message from its sheet to a colleague. */
@Config(qualifiers = "w411dp-h2400dp")
class ForwardingInitialUsersChooserFragmentTest : AppTest() {

    @Before
    fun freshBackend() {
        // restart() hands back a fresh backend that replaces the shared field, so each test starts
        // from the same seeded conversations and users.
        backend = backend.restart()
    }

    /**
     * Kept as a field so the first test can reach the main activity again after the chooser has
     * finished.
     */
    private lateinit var main: Activity

    /** Opens the chooser of recipients for Carla's message in the group, as a user does. */
    private fun forwardCarlasMessage(): FragmentActivity {
        // Each step takes the activity the previous one started: next(main) is the chat opened by
        // the row, and next(chat) is the chooser opened by the sheet. The casts fail the test if
        // anything else was started.
        main = signIn()
        main.openChatTab().root.tap("Nachtdienst week 19")
        val chat = next(main) as ChatActivity
        chat.binding.root.longPress("Ik neem dinsdag over.")
        chat.sheet().tap(chat.getString(R.string.forward_text))
        return next(chat) as FragmentActivity
    }

    @Test
    fun aMessageIsForwardedToTheChosenColleague() {
        val chooser = forwardCarlasMessage()
        val screen = chooser.window.decorView

        screen.tap("Carla Bakker")
        // The menu action is performed directly instead of clicking a view, and settle() then runs
        // the request and the UI updates before anything is asserted.
        screen.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_chat_forward, 0)
        settle()

        // last() relies on the forward appending exactly one new message at the end. parent_id
        // names the target conversation and source keeps the original text.
        val forwarded = backend.state["chat_messages"].last()
        assertEquals("conv-3", forwarded.str("parent_id"))
        assertEquals("Ik neem dinsdag over.", forwarded.getAsJsonObject("source").str("text"))
        assertTrue(forwarded.get("is_forwarded").asBoolean)
        assertTrue(chooser.isFinishing)
        // back on the chat tab, the archive row still counts Anna's two archived chats
        // (the main screen hands its coming back in front to the tab, in onResumeFragments)
        (main.screen() as FAFragment).resumeFragmentLifecycleEvent()
        settle()
        assertTrue(main.screen().root.shows("2"))
    }

    @Test
    fun aFailedForwardTakesTheLoadingDialogAway() {
        val chooser = forwardCarlasMessage()
        val screen = chooser.window.decorView
        screen.tap("Carla Bakker")
        // Carla takes her message back meanwhile
        backend.state["chat_messages"].single { it.getAsJsonObject("source").str("text") == "Ik neem dinsdag over." }.addProperty("deleted_at", Dates.now())

        screen.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_chat_forward, 0)
        settle()

        // On failure the latest dialog must be hidden again, and the chooser must stay open rather
        // than finish.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(chooser.isFinishing)
    }

    @Test
    fun aMessageIsForwardedToAColleagueFoundUnderShowMore() {
        // 24 added colleagues make the list longer than the first ten the chooser shows, so
        // "Collega 14" can only be reached through show more.
        for (i in 1..24) backend.addColleague("Collega", "$i")
        val chooser = forwardCarlasMessage()
        val screen = chooser.window.decorView

        // the organisation's first ten, then its full list, which loads its first page
        screen.withText(chooser.getString(R.string.new_chat_show_more_users)).last().performClick()
        settle()
        screen.tap("Collega 14")
        screen.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_chat_forward, 0)
        settle()

        val forwarded = backend.state["chat_messages"].last()
        // The forward's parent_id is used to look up the conversation it landed in, and the test
        // then checks that the chosen colleague is one of its participants.
        val collega = backend.state["users"].single { it.str("last_name") == "14" }
        assertEquals("Ik neem dinsdag over.", forwarded.getAsJsonObject("source").str("text"))
        assertTrue(collega.str("id") in backend.state.find("conversations", forwarded.str("parent_id")!!)!!.ids("participant_ids"))
    }
}
