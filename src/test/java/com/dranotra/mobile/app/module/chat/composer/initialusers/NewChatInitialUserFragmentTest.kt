package com.dranotra.mobile.app.module.chat.composer.initialusers

import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import backend.Backend
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.chat.restart
import com.dranotra.mobile.app.module.chat.all
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.groupchat.GroupChatFinishFragment
import com.dranotra.mobile.app.module.chat.openChatTab
import com.dranotra.mobile.app.module.chat.root
import com.dranotra.mobile.app.module.chat.screen
import com.dranotra.mobile.app.module.chat.settle
import com.dranotra.mobile.app.module.chat.shows
import com.dranotra.mobile.app.module.chat.tap
import com.dranotra.mobile.app.module.chat.tapId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A new chat from the chat tab's button: one-to-one with a colleague, or a new group. */
@Config(qualifiers = "w411dp-h2400dp")
class NewChatInitialUserFragmentTest : AppTest() {

    @Before
    fun freshBackend() {
        backend = backend.restart()
    }

    private fun newChat(): Pair<FragmentActivity, NewChatInitialUserFragment> {
        val main = signIn() as FragmentActivity
        main.openChatTab().root.tapId(R.id.new_chat_button)
        return main to main.screen() as NewChatInitialUserFragment
    }

    @Test
    fun aColleagueOpensTheChatWithHim() {
        val (main, newChat) = newChat()
        assertTrue(newChat.root.shows("Ben Jansen"))
        assertTrue(newChat.root.shows("Carla Bakker"))
        assertFalse(newChat.root.shows("Anna de Vries"))

        newChat.root.tap("Ben Jansen")

        val started = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, started.component!!.className)
        assertEquals("conv-1", started.getStringExtra("CONVERSATION_ID"))
    }

    @Test
    fun aGroupIsStartedWithTheChosenColleaguesAndAName() {
        val (main, newChat) = newChat()
        newChat.root.tapId(R.id.start_groupchat_layout)
        newChat.root.tap("Ben Jansen")
        newChat.root.tap("Carla Bakker")
        newChat.root.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_group_chat_users_selected_next, 0)
        settle()

        val finish = main.screen() as GroupChatFinishFragment
        finish.root.findViewById<EditText>(R.id.groupchat_edittext_groupname)!!.setText("Weekendploeg")
        finish.root.all().filterIsInstance<Toolbar>().first().menu.performIdentifierAction(R.id.action_group_chat_users_selected_create, 0)
        settle()

        val group = backend.state["conversations"].single { it.str("name") == "Weekendploeg" }
        assertEquals(listOf("u-anna", "u-ben", "u-carla"), group.getAsJsonArray("participant_ids").map { it.asString })
        assertEquals(ChatActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
