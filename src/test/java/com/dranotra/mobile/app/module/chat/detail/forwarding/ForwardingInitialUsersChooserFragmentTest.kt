package com.dranotra.mobile.app.module.chat.detail.forwarding

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.longPress
import com.dranotra.mobile.app.module.chat.openChatTab
import com.dranotra.mobile.app.module.chat.restart
import com.dranotra.mobile.app.module.chat.root
import com.dranotra.mobile.app.module.chat.settle
import com.dranotra.mobile.app.module.chat.sheet
import com.dranotra.mobile.app.module.chat.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

/** Forwarding a message from its sheet to a colleague. */
@Config(qualifiers = "w411dp-h2400dp")
class ForwardingInitialUsersChooserFragmentTest : AppTest() {

    @Before
    fun freshBackend() {
        backend = backend.restart()
    }

    @Test
    fun aMessageIsForwardedToTheChosenColleague() {
        val main = signIn()
        main.openChatTab().root.tap("Nachtdienst week 19")
        val chat = next(main) as ChatActivity
        chat.binding.root.longPress("Ik neem dinsdag over.")
        chat.sheet().tap(chat.getString(R.string.forward_text))
        val chooser = next(chat) as FragmentActivity
        val screen = chooser.window.decorView

        screen.tap("Carla Bakker")
        screen.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_chat_forward, 0)
        settle()

        val forwarded = backend.state["chat_messages"].last()
        assertEquals("conv-3", forwarded.str("parent_id"))
        assertEquals("Ik neem dinsdag over.", forwarded.getAsJsonObject("source").str("text"))
        assertTrue(forwarded.get("is_forwarded").asBoolean)
        assertTrue(chooser.isFinishing)
    }
}
