package com.dranotra.mobile.app.module.timeline.message

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.obj
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.timeline.feed.TimelineFragment
import com.dranotra.mobile.app.module.timeline.feed.cards.ScheduledMessagesTimelineCard
import com.dranotra.mobile.app.module.timeline.find
import com.dranotra.mobile.app.module.timeline.fragment
import com.dranotra.mobile.app.module.timeline.highfive.HighfiveListFragment
import com.dranotra.mobile.app.module.timeline.polls.PollSelectedListFragment
import com.dranotra.mobile.app.module.timeline.row
import com.dranotra.mobile.app.module.timeline.rowOf
import com.dranotra.mobile.app.module.timeline.rows
import com.dranotra.mobile.app.module.timeline.scheduled.ScheduledMessagesFragment
import com.dranotra.mobile.app.module.timeline.search.TimelineSearchFragment
import com.dranotra.mobile.app.module.timeline.seenbyusers.SeenListFragment
import com.dranotra.mobile.app.module.timeline.tap
import com.dranotra.mobile.app.module.timeline.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * What a post leads to: its detail with the comments, who high-fived it, who has seen it, who
 * voted for a poll's answer; and the timeline's search and scheduled posts.
 */
class MessageDetailFragmentTest : AppTest() {

    private lateinit var main: Activity

    private val timeline: TimelineFragment get() = main.fragment()

    private fun RecyclerView.shown() = rows().flatMap { it.texts() }

    /** Signs Anna in and opens the detail of the post whose text holds [text]. */
    private fun detail(text: String): MessageDetailFragment {
        main = signIn()
        timeline.binding!!.recyclerView.row(text).tap(R.id.place_comment_container)
        idle()
        return main.fragment()
    }

    private val MessageDetailFragment.list: RecyclerView get() = requireView().findViewById(R.id.recycler_view)!!

    @Test
    fun theHighFiveCountListsWhoHighFived() {
        main = signIn()

        timeline.binding!!.recyclerView.row("Welkom bij de nieuwe app!").tap(R.id.high_five_count_text_view)
        idle()

        val list = main.fragment<HighfiveListFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        assertTrue(list.shown().containsAll(listOf("Ben Jansen", "Carla Bakker")))
    }

    @Test
    fun aPollAnswersResultsListWhoVotedForIt() {
        main = signIn()
        val poll = timeline.binding!!.recyclerView.row("Stem even voor het teamuitje.").find { it.id == R.id.recycler_view_poll } as RecyclerView

        poll.rows()[0].tap(R.id.check_poll_results_frame)
        idle()

        val list = main.fragment<PollSelectedListFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        assertTrue(list.shown().contains("Ben Jansen"))
    }

    @Test
    fun theSearchFindsThePostsThatHoldTheQuery() {
        main = signIn()
        timeline.binding!!.searchView.performClick()
        idle()
        val search = main.fragment<TimelineSearchFragment>().requireView()

        val field = search.findViewById<EditText>(R.id.searchView)!!
        field.setText("dienst")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()

        val shown = search.findViewById<RecyclerView>(R.id.searchList)!!.shown()
        assertTrue(shown.any { "Wie kan zaterdag mijn late dienst overnemen?" in it })
        assertFalse(shown.any { "Nieuwe roosters staan online." in it })
    }

    @Test
    fun theScheduledPostsAreListed() {
        main = signIn()

        timeline.binding!!.recyclerView.rowOf<ScheduledMessagesTimelineCard>().performClick()
        idle()

        val list = main.fragment<ScheduledMessagesFragment>().requireView().findViewById<RecyclerView>(R.id.message_list)!!
        assertTrue(list.shown().any { "Gelukkig nieuwjaar allemaal!" in it })
    }
}
