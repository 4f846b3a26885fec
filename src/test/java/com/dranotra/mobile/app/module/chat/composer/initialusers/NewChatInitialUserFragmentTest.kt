/*
 * Tests the new-chat screen opened from the chat tab's button. It covers one-to-one chats, groups,
 * search, paging of the whole organisation, and recreation. The backend is restarted before each
 * test because the tests create conversations and messages. newChat() signs in, opens the chat tab
 * and taps the button, returning the activity and the fragment. chatOpenedFrom() then launches the
 * chat that was started. The tall screen qualifier lets every row of the lists be laid out; one
 * test uses a normal height, so its list pages.
 */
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
import com.dranotra.mobile.app.module.tap
import com.dranotra.mobile.app.module.chat.tapId
import com.dranotra.mobile.app.module.chat.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.module.chat.composer.allchatuser.NewChatAllUsersFragment
import com.dranotra.mobile.app.module.chat.addColleague
import com.dranotra.mobile.app.module.chat.awaitSearchBars
import com.dranotra.mobile.app.module.chat.type
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage

/** A new chat from the chat tab's button: one-to-one with a colleague, or a new group. */
@Config(qualifiers = "w411dp-h2400dp")
class NewChatInitialUserFragmentTest : AppTest() {

    @Before
    fun freshBackend() {
        // The new Backend is stored in the shared companion field, so backend.state in this test
        // reads the restarted one, free of what earlier tests created.
        backend = backend.restart()
    }

    private fun newChat(email: String = ANNA): Pair<FragmentActivity, NewChatInitialUserFragment> {
        // The cast fails if the screen after the splash is not a FragmentActivity.
        val main = signIn(email) as FragmentActivity
        main.openChatTab().root.tapId(R.id.new_chat_button)
        return main to main.screen() as NewChatInitialUserFragment
    }

    @Test
    fun aColleagueOpensTheChatWithHim() {
        val (main, newChat) = newChat()
        // The list shows colleagues but never the signed-in user.
        assertTrue(newChat.root.shows("Ben Jansen"))
        assertTrue(newChat.root.shows("Carla Bakker"))
        assertFalse(newChat.root.shows("Anna de Vries"))

        newChat.root.tap("Ben Jansen")

        // Tapping a colleague with an existing conversation starts ChatActivity with that
        // conversation's id in the CONVERSATION_ID extra.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, started.component!!.className)
        assertEquals("conv-1", started.getStringExtra("CONVERSATION_ID"))
    }

    /** The chat that [main] started, opened as the system opens it: [main] is stopped behind it. */
    private fun chatOpenedFrom(main: FragmentActivity): ChatActivity {
        // next() launches the started chat; pausing and stopping main afterwards puts main in the
        // state the system leaves it in behind a new activity, and settle lets the resulting work
        // finish.
        val chat = next(main) as ChatActivity
        InstrumentationRegistry.getInstrumentation().apply { callActivityOnPause(main); callActivityOnStop(main) }
        settle()
        return chat
    }

    @Test
    fun aNewChatWithAColleagueOpensAndTakesMessages() {
        // Ben has no chat with Carla yet
        val (main, _) = newChat(BEN)
        // This user has no conversation with the tapped colleague, so the tap creates one before
        // ChatActivity starts.
        main.tap("Carla Bakker")
        idle()

        val chat = chatOpenedFrom(main)
        chat.type("Hoi Carla")
        chat.type("Hoe gaat het?")

        assertTrue(chat.binding.root.shows("Hoi Carla") && chat.binding.root.shows("Hoe gaat het?"))
        // The two newest stored messages are the ones typed, in order, and both belong to the
        // conversation whose id the chat was given.
        val sent = backend.state["chat_messages"].takeLast(2)
        assertEquals(listOf("Hoi Carla", "Hoe gaat het?"), sent.map { it.getAsJsonObject("source").str("text") })
        assertTrue(sent.all { it.str("parent_id") == chat.intent.getStringExtra("CONVERSATION_ID") })
    }

    @Test
    fun aGroupIsStartedWithTheChosenColleaguesAndAName() {
        val (main, newChat) = newChat()
        // This switches the list to choosing group members, so the taps below select rows instead
        // of opening chats.
        newChat.root.tapId(R.id.start_groupchat_layout)
        newChat.root.tap("Ben Jansen")
        newChat.root.tap("Carla Bakker")
        // The next action leads to GroupChatFinishFragment, where the group gets its name.
        newChat.root.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_group_chat_users_selected_next, 0)
        settle()

        val finish = main.screen() as GroupChatFinishFragment
        finish.root.findViewById<EditText>(R.id.groupchat_edittext_groupname)!!.setText("Weekendploeg")
        // The finish screen's first Toolbar carries the create action; idle lets the creation call
        // finish.
        finish.root.all().filterIsInstance<Toolbar>().first().menu.performIdentifierAction(R.id.action_group_chat_users_selected_create, 0)
        idle()

        val group = backend.state["conversations"].single { it.str("name") == "Weekendploeg" }
        // The new group's participants are the creator, 1001, followed by the two chosen
        // colleagues, in this order.
        assertEquals(listOf("1001", "1002", "1003"), group.getAsJsonArray("participant_ids").map { it.asString })
        val chat = chatOpenedFrom(main)
        chat.type("Welkom!")
        // The first message typed in the opened chat is stored under the new group's id.
        assertEquals(group.str("id"), backend.state["chat_messages"].last().str("parent_id"))
    }

    /** The rows' names the list shows. */
    private val NewChatInitialUserFragment.names get() = root.findViewById<RecyclerView>(R.id.groupchat_list_recyclerview)!!
        .all().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    @Test
    fun theSearchFindsColleaguesOfTheNetworkAndOfTheOrganisation() {
        // The added colleagues belong to the organisation; one of them is already on the first
        // screen before any search.
        backend.addColleague("Bart", "Bakker")
        backend.addColleague("Daan", "Visser")
        val (_, newChat) = newChat()
        assertTrue(newChat.root.shows("Daan Visser"))

        // typed as a user types: the bar hands the text on after its debounce, from a background thread as in the app
        newChat.root.tapId(R.id.search_frame_layout)
        newChat.root.findViewById<EditText>(R.id.search_view)!!.setText("Bakker")
        awaitSearchBars()
        // names keeps only TextViews that are shown, so rows hidden by the search do not count.
        assertTrue(newChat.names.containsAll(listOf("Carla Bakker", "Bart Bakker")))
        assertFalse(newChat.names.any { it == "Ben Jansen" || it == "Daan Visser" })
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    fun showMoreListsTheWholeOrganisationPageByPage() {
        // Twenty-four extra colleagues make the organisation longer than one page.
        for (i in 1..24) backend.addColleague("Collega", "$i")
        val (main, newChat) = newChat()
        // the organisation's first ten, then its full list, each page loaded as the list is scrolled to its end
        val list = newChat.root.findViewById<RecyclerView>(R.id.groupchat_list_recyclerview)!!
        // Scrolling to the last item makes the list load its next page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        settle()
        assertTrue(newChat.root.shows("Collega 10"))
        assertFalse(newChat.root.shows("Collega 11"))
        // withText may find several show-more labels; last() takes the organisation's.
        newChat.root.withText(main.getString(R.string.new_chat_show_more_users)).last().performClick()
        settle()
        val all = main.screen() as NewChatAllUsersFragment
        val full = all.root.findViewById<RecyclerView>(R.id.groupchat_list_recyclerview)!!
        // Each far scroll followed by settle loads one more page; three rounds reach the end, and
        // the full adapter holds exactly 25 items.
        repeat(3) {
            full.scrollBy(0, 100_000)
            settle()
        }
        assertTrue(all.root.shows("Collega 24"))
        assertEquals(25, full.adapter!!.itemCount)
    }

    @Test
    fun theWholeListComesBackWithItsTitleWhenTheScreenIsRecreated() {
        val (main, newChat) = newChat()
        // first() takes the first show-more label, which opens the whole list under the my-network
        // header.
        newChat.root.withText(main.getString(R.string.new_chat_show_more_users)).first().performClick()
        settle()
        // recreate() replaces the activity instance, so the new one is found among the resumed
        // activities of the same class, with the restored fragment and its toolbar title.
        main.recreate()
        settle()
        val again = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single { it.javaClass == main.javaClass }
        val all = again.screen() as NewChatAllUsersFragment
        assertEquals(main.getString(R.string.new_chat_header_my_network), all.root.findViewById<Toolbar>(R.id.toolbar)!!.title)
    }
}
