/*
 * Drives the timeline tab through its UI against an in-memory backend whose shared state a test
 * may change, then checks what the list's rows show. Each test first calls timeline(), which signs
 * in and takes the tab's fragment from the main activity. It then reads the screen through
 * shown(), which flattens every row's texts into one list in screen order. order() turns that list
 * into the positions of seed posts, so ordering checks compare indexes, not whole rows. A test
 * that adds posts or comments to backend.state does so under the state's lock, and posts it adds
 * are taken out again in finally.
 */
package com.dranotra.mobile.app.module.timeline.feed

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.notification.NotificationCenterActivity
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedHeaderItem
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.Dates
import backend.obj
import backend.socket
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.timeline.callAs
import com.dranotra.mobile.app.module.timeline.allFragments
import com.dranotra.mobile.app.module.timeline.dialog
import com.dranotra.mobile.app.module.timeline.message.MessageDetailFragment
import com.dranotra.mobile.app.module.timeline.find
import com.dranotra.mobile.app.module.timeline.fragment
import com.dranotra.mobile.app.module.timeline.row
import com.dranotra.mobile.app.module.timeline.rows
import com.dranotra.mobile.app.module.timeline.tap
import com.dranotra.mobile.app.module.timeline.texts
import com.dranotra.mobile.app.module.timeline.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The timeline tab of the main screen: the feed, its tabs, its header and its cards. */
class TimelineFragmentTest : AppTest() {

    /**
     * Kept newest first, so filtering FEED by what is shown gives an expected list that is already
     * in feed order.
     */
    companion object {
        /** The posts of Anna's network's timeline in the seed, newest first. */
        val FEED = listOf(
            "Het rooster voor juni en de teamfoto.",
            "Vanaf juni werken we met het nieuwe dossier.",
            "De kerstborrel is dit jaar op 20 december.",
            "Nieuwe roosters staan online.",
            "Sleutel van de medicijnkast ligt bij de balie.",
            "Stem even voor het teamuitje.",
            "Wie kan zaterdag mijn late dienst overnemen?",
            "Welkom bij de nieuwe app! Stel hier je vragen."
        )
    }

    /**
     * Set by timeline(); tests later use it for strings, dialogs and the activities it started, so
     * timeline() must run first.
     */
    private lateinit var main: Activity

    /** Signs Anna in and gives the timeline tab the main screen opens on. */
    private fun timeline(): TimelineFragment {
        main = signIn()
        return main.fragment()
    }

    /**
     * binding!! throws while the fragment has no view binding, so this is only read after sign-in
     * has shown the tab.
     */
    private val TimelineFragment.list: RecyclerView get() = binding!!.recyclerView

    /**
     * A row may yield several texts; they are flattened in row order, so an index here follows the
     * order on screen.
     */
    private fun TimelineFragment.shown(): List<String> = list.rows().flatMap { it.texts() }

    /** Where each of [posts] shows last in the list (the feed comes after the important carousel). */
    private fun List<String>.order(posts: List<String>) = posts.map { post -> indexOfLast { post in it } }

    @Test
    fun theTimelineTabShowsTheNetworksFeedNewestFirst() {
        val shown = timeline().shown()

        // A post not shown gets -1. indexOfLast takes the last match, so a post that also sits in
        // the carousel above is placed by its feed row.
        val positions = shown.order(FEED)
        assertFalse("every post shows: $shown", positions.contains(-1))
        // The positions equal their sorted copy only if they ascend, i.e. the screen keeps FEED's
        // newest-first order.
        assertEquals(positions.sorted(), positions)
        // A seed text that is not in FEED must not show in this network's feed.
        assertFalse(shown.any { "De lift is weer gerepareerd." in it })
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        // Thirty posts by user 1002 in network n-1. "%02d" pads the minute, so i = 5 gives 08:05,
        // and a higher i is a later time. The feed therefore expects them in the order 30 down to
        // 1.
        val extra = (1..30).map { i ->
            obj("id" to "page-$i", "object_type" to "feed_message", "source_id" to "page-fm-$i", "parent_type" to "network", "parent_id" to "n-1",
                "user_id" to "1002", "created_at" to "2024-04-01T08:${"%02d".format(i)}:00.000Z", "children" to emptyList<Any>(),
                "source" to obj("id" to "page-fm-$i", "message_type" to "default_message", "text" to "Oud bericht $i",
                    "created_at" to "2024-04-01T08:${"%02d".format(i)}:00.000Z", "can_comment" to true, "is_important" to false))
        }
        // Appended under the state's lock, the same lock the other tests take when they change the
        // state.
        synchronized(backend.state) { backend.state["posts"] += extra }
        try {
            val timeline = timeline()
            val firstPage = timeline.shown()
            // The oldest added post is not on the first page, so it can only appear once the next
            // page loads.
            assertFalse(firstPage.any { "Oud bericht 1" == it })

            // Scrolling far past the end brings the last row into view, which is what asks for the
            // next page.
            timeline.list.scrollBy(0, 1_000_000)
            // The page loads asynchronously, so this polls until the oldest added post shows.
            waitFor("the next page") { timeline.shown().any { it == "Oud bericht 1" } }
            val all = timeline.shown()
            // A count of exactly one shows the new page was appended without repeating rows
            // already shown.
            assertEquals(1, all.count { it == "Oud bericht 1" })
            // All thirty added posts show, newest first: 30 down to 1.
            assertEquals((30 downTo 1).map { "Oud bericht $it" }, all.filter { it.startsWith("Oud bericht") })
        } finally {
            // In finally, so the seed feed comes back even when an assertion above fails.
            synchronized(backend.state) { backend.state["posts"].removeAll(extra) }
        }
    }

    @Test
    fun pullingToRefreshShowsWhatWasPostedMeanwhile() {
        val timeline = timeline()
        // Posted as another user after the tab has loaded, so it only shows once the list reloads.
        backend.callAs("1002", "POST", "v1/networks/n-1/messages", obj("text" to "Wie heeft mijn sleutelbos gezien?"))

        // Reads the layout's private refresh listener by reflection and calls it directly, as a
        // pull gesture would. This depends on the library's internal field name.
        val listener = ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(timeline.binding!!.refreshLayout, "mListener")
        listener.onRefresh()
        idle()

        assertEquals("Wie heeft mijn sleutelbos gezien?", timeline.shown().first { it.startsWith("Wie heeft mijn sleutelbos") })
        // The spinner must be off once the reload has finished.
        assertFalse(timeline.binding!!.refreshLayout.isRefreshing)
    }

    @Test
    fun sortingByLastActivityPutsTheLastCommentedPostFirst() {
        val timeline = timeline()
        // A comment dated now on m-2 gives that post the newest activity, while its creation date
        // stays the same.
        synchronized(backend.state) {
            backend.state["comments"] += obj("id" to "cm-sort", "message_id" to "m-2", "user_id" to "1002", "message" to "Ik kan!",
                "created_at" to Dates.now(), "deleted_at" to null, "attachments" to emptyList<Any>())
        }

        // The sort row is found and tapped by its current label, "last created", which opens the
        // sort choices.
        timeline.list.row(main.getString(R.string.timeline_sort_last_created_action)).tap(main.getString(R.string.timeline_sort_last_created_action))
        idle()
        main.dialog().requireView().tap(main.getString(R.string.timeline_sort_last_activity_action))
        idle()

        val shown = timeline.shown()
        val order = shown.order(FEED)
        // The smallest seed position belongs to the post with the newest comment, so that post
        // leads the feed.
        assertEquals(order.minOrNull(), order[FEED.indexOf("Wie kan zaterdag mijn late dienst overnemen?")])
        // The choice is stored in commonStore; the next line puts back last-created order for the
        // tests that follow.
        assertEquals(FeedHeaderItem.Filter.LAST_ACTIVITY.toString(), model.commonStore.timelineSortFilter)
        model.commonStore.setTimelineSortFilter(FeedHeaderItem.Filter.LAST_CREATED.toString())
    }

    @Test
    fun theImportantTabShowsOnlyImportantPosts() {
        val timeline = timeline()

        timeline.tab(R.string.tab_important_label)

        val shown = timeline.shown()
        // Filtering FEED keeps its newest-first order, so the expected list is the important posts
        // in feed order.
        assertEquals(listOf("Vanaf juni werken we met het nieuwe dossier.", "Stem even voor het teamuitje."), FEED.filter { post -> shown.any { post in it } })
    }

    @Test
    fun theFilesTabListsTheFilesAndOpensOne() {
        val timeline = timeline()

        timeline.tab(R.string.tab_files_label)
        val shown = timeline.shown()
        assertTrue(shown.containsAll(listOf("Rooster juni.pdf", "Teamfoto.jpg")))

        // Tapping the file's row, not its menu, opens the file itself.
        timeline.list.row("Teamfoto.jpg").tap("Teamfoto.jpg")
        idle()
        // Robolectric records the started activity instead of running it, so the check reads its
        // component class.
        assertEquals(AttachmentPreviewActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun aFilesMenuOpensThePostTheFileBelongsTo() {
        val timeline = timeline()

        timeline.tab(R.string.tab_files_label)
        // Taps the row's menu button, which opens a sheet of actions rather than the file.
        timeline.list.row("Rooster juni.pdf").tap(R.id.file_menu)
        idle()
        main.dialog().requireView().tap(main.getString(R.string.action_see_message_label))

        // The detail opens asynchronously, so this waits until such a fragment is added.
        waitFor("the message") { main.allFragments().any { it is MessageDetailFragment && it.isAdded } }
        // Scans every argument value for the TimelineViewModel, whatever its key. single() fails
        // on none or several, and fm-9 is the source id of the file's post.
        assertEquals("fm-9", main.fragment<MessageDetailFragment>().requireArguments().let { args -> args.keySet().map { args.get(it) } }.filterIsInstance<TimelineViewModel>().single().messageId)
    }

    @Test
    fun changingTheGroupShowsItsPostsAndItsMembers() {
        val timeline = timeline()

        // The filter button opens a dialog whose first RecyclerView lists the groups.
        timeline.binding!!.filterTimelineButton.performClick()
        idle()
        (main.dialog().requireView().find { it is RecyclerView } as RecyclerView).row("Nachtdienst").tap("Nachtdienst")
        idle()

        // The expanded title now shows the chosen group's name.
        assertEquals("Nachtdienst", timeline.binding!!.expandedTitle.text.toString())
        val shown = timeline.shown()
        assertEquals(listOf("Nieuwe roosters staan online.", "Sleutel van de medicijnkast ligt bij de balie."), FEED.filter { post -> shown.any { post in it } })

        timeline.tab(R.string.members)
        // Filtering for the two names keeps their screen order, so the members show in this order.
        assertEquals(listOf("Anna de Vries", "Ben Jansen"), timeline.shown().filter { it == "Anna de Vries" || it == "Ben Jansen" })
    }

    @Test
    fun theBellShowsTheUnseenCountAndOpensTheNotificationCentre() {
        val timeline = timeline()

        // The badge shows the seed's count of unseen notifications as text.
        assertEquals("3", timeline.binding!!.notificationsBadge.text.toString())
        timeline.binding!!.notificationsButton.performClick()
        idle()
        assertEquals(NotificationCenterActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun aPostOnTheSocketShowsTheNewMessagesChipWhichLoadsIt() {
        val timeline = timeline()
        // Until the app has subscribed to user 1001's private channel, a broadcast post reaches no
        // one and the chip cannot appear.
        waitFor("the socket's subscription") { backend.state.socket.isSubscribed("private-user-1001") }

        backend.callAs("1002", "POST", "v1/networks/n-1/messages", obj("text" to "Koffie staat klaar in de kantine."))
        // isShown is true only when the chip and all its parents are visible, so this waits for it
        // to appear.
        waitFor("the chip") { timeline.binding!!.newMessagesChip.find { it.id == R.id.newMessageChip }!!.isShown }
        timeline.binding!!.newMessagesChip.tap(main.getString(R.string.timeline_reload_chip))
        idle()

        // The post only shows after tapping the chip, which reloads the feed.
        assertTrue(timeline.shown().contains("Koffie staat klaar in de kantine."))
    }

    /** Taps the tab of the timeline with this label. */
    private fun TimelineFragment.tab(label: Int) {
        // Finds the tab bar's list and taps the row with the tab's label. idle() then lets that
        // tab's content load.
        binding!!.tabBar.findViewById<RecyclerView>(R.id.tab_list)!!.row(getString(label)).tap(getString(label))
        idle()
    }
}
