/*
 * Seeds a message's thumbs-up reaction with fourteen users and opens the group conversation. A
 * long press on the reaction there opens the sheet of who reacted. The test checks the header
 * count and the first entries, scrolls to load the later ones, and taps one user to start the
 * profile viewer. The backend is restarted before the test, so the added users never reach other
 * tests.
 */
package com.dranotra.mobile.app.module.chat.detail.reactions

import com.dranotra.mobile.app.common.widgets.FARecyclerView
import backend.str
import backend.toJson
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.chat.all
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.longPress
import com.dranotra.mobile.app.module.chat.openChatTab
import com.dranotra.mobile.app.module.chat.restart
import com.dranotra.mobile.app.module.chat.root
import com.dranotra.mobile.app.module.chat.settle
import com.dranotra.mobile.app.module.chat.sheet
import com.dranotra.mobile.app.module.chat.shows
import com.dranotra.mobile.app.module.chat.tap
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Who reacted to a message, from a long press on its reaction in the conversation. */
@Config(qualifiers = "w411dp-h480dp")
class UserReactionsSheetDialogTest : AppTest() {

    @Before
    fun freshBackend() {
        backend = backend.restart()
    }

    @Test
    fun whoReactedIsListedPageByPageAndOpensTheirProfile() {
        // twelve more colleagues liked Ben's message, after Anna and Carla
        val fans = (1..12).map { i ->
            backend.state.find("users", "1003")!!.deepCopy().apply {
                addProperty("id", backend.state.newId())
                addProperty("first_name", "Fan")
                addProperty("last_name", "$i")
            }.also { backend.state["users"] += it }.str("id")!!
        }
        backend.state.find("chat_messages", "cmsg-6")!!.getAsJsonObject("_reactions").add("thumbsup", toJson(listOf("1001", "1003") + fans))
        val main = signIn()
        main.openChatTab().root.tap("Nachtdienst week 19")
        val chat = next(main) as ChatActivity

        chat.binding.root.longPress("👍")
        val sheet = chat.sheet()
        assertTrue(sheet.shows("👍 14"))
        assertTrue(sheet.shows("Anna de Vries"))
        // The last fan is absent at first because only the start of the list is shown in the short
        // 480dp screen.
        assertFalse(sheet.shows("Fan 12"))
        // The first visible FARecyclerView is taken, since the sheet can hold more than one.
        val list = sheet.all().filterIsInstance<FARecyclerView>().first { it.isShown }
        // Three large scrolls, each followed by settle(), give every further load time to finish
        // before the next scroll.
        repeat(3) {
            list.scrollBy(0, 100_000)
            settle()
        }
        assertTrue(sheet.shows("Fan 12"))

        sheet.tap("Fan 12")
        // Tapping a user starts FragmentViewerActivity from the chat, and that start is read from
        // the chat's shadow.
        val profile = shadowOf(chat).nextStartedActivity
        assertEquals(FragmentViewerActivity::class.java.name, profile.component!!.className)
    }
}
