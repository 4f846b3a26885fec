/*
 * Tests the search screen of one conversation, opened from the chat's menu. openSearch signs in,
 * opens the group chat and taps the search action in the chat's bottom sheet. The tests then run
 * queries and check the result count line, which rows show, and the intent a tapped result sends
 * to the details screen. Each test begins with a restarted backend, so the messages one test adds
 * are gone for the next.
 */
package com.dranotra.mobile.app.module.chat.search.list

import androidx.recyclerview.widget.RecyclerView
import backend.addChatMessage
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.openChatTab
import com.dranotra.mobile.app.module.chat.restart
import com.dranotra.mobile.app.module.chat.root
import com.dranotra.mobile.app.module.chat.search
import com.dranotra.mobile.app.module.chat.search.details.ChatSearchMessageDetailsActivity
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
import org.robolectric.annotation.Config

/** Searching a conversation, from its menu. */
@Config(qualifiers = "w411dp-h731dp")
class ChatSearchActivityTest : AppTest() {

    @Before
    fun freshBackend() {
        backend = backend.restart()
    }

    private fun openSearch(): ChatSearchActivity {
        val main = signIn()
        main.openChatTab().root.tap("Nachtdienst week 19")
        val chat = next(main) as ChatActivity
        chat.binding.root.tapId(R.id.more_btn)
        chat.sheet().tap(chat.getString(R.string.chat_quick_action_search_button))
        // next(chat) is enough here because no test needs to move the search through its
        // lifecycle.
        return next(chat) as ChatSearchActivity
    }

    private val ChatSearchActivity.screen get() = window.decorView

    /**
     * Formats the plural count line the way the screen does, so a count of 2 selects the plural
     * form and puts 2 into it.
     */
    private fun ChatSearchActivity.results(count: Int) = String.format(resources.getQuantityString(R.plurals.chat_search_results_found, count), count)

    @Test
    fun theFoundMessagesAreListedAndOpenInTheirContext() {
        val search = openSearch()
        search.search("neem")

        assertTrue(search.screen.shows(search.results(2)))
        assertTrue(search.screen.shows("Ik neem dinsdag over."))
        assertTrue(search.screen.shows("Top, dan neem ik donderdag."))
        // The welcome message has no "neem" in it, so it stays out of the results.
        assertFalse(search.screen.shows("Welkom in de groep voor week 19."))

        search.screen.tap("Ik neem dinsdag over.")
        val opened = shadowOf(search).nextStartedActivity
        assertEquals(ChatSearchMessageDetailsActivity::class.java.name, opened.component!!.className)
        // The details screen is told which message to centre on and which query was used, through
        // these two string extras.
        assertEquals("cmsg-4", opened.getStringExtra("MESSAGE_ID"))
        assertEquals("neem", opened.getStringExtra("SEARCH_QUERY"))
    }

    @Test
    fun manyResultsComePageByPageAndNoneSaysSo() {
        val conversation = backend.state.find("conversations", "conv-2")!!
        // Thirteen matching messages from user 1002, added in order, so "Dienst 1 geruild" is the
        // first added of them.
        for (i in 1..13) backend.state.addChatMessage(conversation, "1002", "Dienst $i geruild", emptyList(), null, false)
        val search = openSearch()

        search.search("vakantie")
        // A query with no match still shows the count line, in its zero form.
        assertTrue(search.screen.shows(search.results(0)))

        search.search("geruild")
        assertTrue(search.screen.shows(search.results(13)))
        // With 13 results on this screen size, "Dienst 1 geruild" is not among the rows shown at
        // first.
        assertFalse(search.screen.shows("Dienst 1 geruild"))
        val list = search.screen.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Three long scrolls, each followed by settle so the next page can load before scrolling
        // again, bring that row into view.
        repeat(3) {
            list.scrollBy(0, 100_000)
            settle()
        }
        assertTrue(search.screen.shows("Dienst 1 geruild"))
    }
}
