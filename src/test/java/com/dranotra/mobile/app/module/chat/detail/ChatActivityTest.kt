package com.dranotra.mobile.app.module.chat.detail

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import backend.Backend
import backend.Dates
import backend.addChatMessage
import backend.deleteChatMessage
import backend.ids
import backend.setChatReaction
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.chat.restart
import com.dranotra.mobile.app.module.chat.deliverChatEvents
import com.dranotra.mobile.app.module.chat.dialog
import com.dranotra.mobile.app.module.chat.longPress
import com.dranotra.mobile.app.module.chat.openChatTab
import com.dranotra.mobile.app.module.chat.press
import com.dranotra.mobile.app.module.chat.root
import com.dranotra.mobile.app.module.chat.settle
import com.dranotra.mobile.app.module.chat.sheet
import com.dranotra.mobile.app.module.chat.shows
import com.dranotra.mobile.app.module.chat.tap
import com.dranotra.mobile.app.module.chat.tapId
import com.dranotra.mobile.app.module.chat.search.list.ChatSearchActivity
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A conversation: reading it, live; writing, replying, copying, deleting and reacting. */
@Config(qualifiers = "w411dp-h2400dp")
class ChatActivityTest : AppTest() {

    @Before
    fun freshBackend() {
        backend = backend.restart()
    }

    private fun conversation(id: String) = backend.state.find("conversations", id)!!

    private fun messages(conversationId: String) = backend.state["chat_messages"].filter { it.str("parent_id") == conversationId }

    private fun message(text: String) = backend.state["chat_messages"].first { it.getAsJsonObject("source").str("text") == text }

    /** Opens the chat with [title] from the chat tab, as a user does. */
    private fun openChat(title: String): ChatActivity {
        val main = signIn()
        main.openChatTab().root.tap(title)
        return next(main) as ChatActivity
    }

    private fun ChatActivity.type(text: String) {
        binding.root.findViewById<EditText>(R.id.input_field)!!.setText(text)
        binding.root.tapId(R.id.send_button)
    }

    @Test
    fun aChatShowsItsMessagesIsMarkedReadAndTakesNewOnes() {
        val chat = openChat("Ben Jansen")
        val screen = chat.binding.root

        assertTrue(screen.shows("Hoi Ben, heb je je rooster al gezien?"))
        assertTrue(screen.shows("Ja, ziet er goed uit!"))
        val openedAt = conversation("conv-1").getAsJsonObject("_last_opened_at").get("u-anna").asString
        assertTrue(Dates.parse(openedAt).after(Dates.parse("2024-05-06T08:30:00.000Z")))

        chat.type("Tot morgen!")
        assertEquals("u-anna", message("Tot morgen!").str("user_id"))
        assertTrue(screen.shows("Tot morgen!"))

        // Ben answers, then takes back an older message and reacts to Anna's: all arrive live
        backend.state.addChatMessage(conversation("conv-1"), "u-ben", "Prima, tot dan.", emptyList(), null, false)
        backend.state.deliverChatEvents("u-anna")
        assertTrue(screen.shows("Prima, tot dan."))

        backend.state.deleteChatMessage(conversation("conv-1"), message("Ja, ziet er goed uit!"))
        backend.state.setChatReaction(conversation("conv-1"), message("Tot morgen!"), "u-ben", "heart", true)
        backend.state.deliverChatEvents("u-anna")
        assertFalse(screen.shows("Ja, ziet er goed uit!"))
        assertTrue(screen.shows(chat.getString(R.string.chat_message_removed_placeholder)))
        assertTrue(screen.shows("❤️"))
    }

    private fun ChatActivity.replyPreview() = binding.root.findViewById<android.view.View>(R.id.preview_reply_container)!!

    @Test
    fun replyingQuotesTheMessage() {
        val chat = openChat("Ben Jansen")
        chat.binding.root.longPress("Ja, ziet er goed uit!")
        chat.sheet().tap(chat.getString(R.string.reply_text))
        assertTrue(chat.replyPreview().isShown)

        chat.type("Fijn!")

        assertEquals("cmsg-2", message("Fijn!").str("replies_to"))
        assertFalse(chat.replyPreview().isShown)
    }

    @Test
    fun copyingPutsTheTextOnTheClipboard() {
        val chat = openChat("Ben Jansen")
        chat.binding.root.longPress("Ja, ziet er goed uit!")
        chat.sheet().tap(chat.getString(R.string.copy_text))

        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Ja, ziet er goed uit!", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun forwardingOpensTheChoiceOfRecipients() {
        val chat = openChat("Ben Jansen")
        chat.binding.root.longPress("Ja, ziet er goed uit!")
        chat.sheet().tap(chat.getString(R.string.forward_text))

        val started = shadowOf(chat).nextStartedActivity
        assertEquals(FragmentViewerActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun theAuthorDeletesAFreshMessageAfterConfirming() {
        val chat = openChat("Ben Jansen")
        chat.type("Oeps, verkeerde chat")

        chat.binding.root.longPress("Oeps, verkeerde chat")
        chat.sheet().tap(chat.getString(R.string.remove))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)

        assertTrue(message("Oeps, verkeerde chat").str("deleted_at") != null)
        assertFalse(chat.binding.root.shows("Oeps, verkeerde chat"))
    }

    @Test
    fun aReactionIsGivenFromTheSheetAndTakenBackFromItsChip() {
        val chat = openChat("Ben Jansen")
        chat.binding.root.longPress("Ja, ziet er goed uit!")
        chat.sheet().tap("👍")
        assertEquals(listOf("u-anna"), message("Ja, ziet er goed uit!").getAsJsonObject("_reactions").ids("thumbsup"))

        chat.binding.root.tap("👍")
        assertEquals(emptyList<String>(), message("Ja, ziet er goed uit!").getAsJsonObject("_reactions").ids("thumbsup"))
        settle()
        assertFalse(chat.binding.root.shows("👍"))
    }

    @Test
    fun theMenuMutesArchivesAndSearches() {
        val chat = openChat("Ben Jansen")
        chat.binding.root.tapId(R.id.more_btn)
        chat.sheet().tap(chat.getString(R.string.chat_quick_action_mute_button))
        assertTrue("u-anna" in conversation("conv-1").ids("_muted_by"))

        chat.binding.root.tapId(R.id.more_btn)
        chat.sheet().tap(chat.getString(R.string.chat_quick_action_search_button))
        assertEquals(ChatSearchActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)

        chat.binding.root.tapId(R.id.more_btn)
        chat.sheet().tap(chat.getString(R.string.chat_quick_action_archive_button))
        assertTrue("u-anna" in conversation("conv-1").ids("_archived_by"))
        assertTrue(chat.isFinishing)
    }

    @Test
    fun theMenuLeavesAGroupAndDeletesAChat() {
        val group = openChat("Nachtdienst week 19")
        group.binding.root.tapId(R.id.more_btn)
        group.sheet().tap(group.getString(R.string.chat_quick_action_leave_group_button))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        assertFalse("u-anna" in conversation("conv-2").ids("participant_ids"))
        assertFalse(group.binding.messageInputBar.isShown)
        assertTrue(group.binding.leftGroupLabel.isShown)

        group.binding.root.tapId(R.id.more_btn)
        group.sheet().tap(group.getString(R.string.chat_quick_action_delete_chat_button))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(conversation("conv-2").getAsJsonObject("_deleted_at").has("u-anna"))
        assertTrue(group.isFinishing)
    }

    @Test
    fun theTitleOpensThePartnersProfileOrTheGroupsInfo() {
        val chat = openChat("Ben Jansen")
        chat.binding.root.tapId(R.id.title_container)
        assertEquals(FragmentViewerActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }
}
