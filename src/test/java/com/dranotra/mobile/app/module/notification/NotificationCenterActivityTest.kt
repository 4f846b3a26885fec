/*
 * Robolectric tests cover the notification centre, which the main screen starts for a result from
 * its bell. centre() signs in, taps the bell, takes the intent that the main activity recorded and
 * builds the centre activity from it by hand. It keeps main and the request, so a test can hand
 * the centre's result back to main with receiveResult. Tests act on rows through their
 * NotificationCellBinding and check both backend.state and what the rows show.
 */
package com.dranotra.mobile.app.module.notification

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.bool
import backend.obj
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.NotificationCellBinding
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.more.screen
import com.dranotra.mobile.app.module.more.settle
import com.dranotra.mobile.app.module.more.shows
import com.dranotra.mobile.app.module.more.tap
import com.dranotra.mobile.app.module.more.tapId
import com.dranotra.mobile.app.module.more.toolbarItem
import com.dranotra.mobile.app.module.more.withText
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.dranotra.mobile.app.module.timeline.message.MessageDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The notification centre, opened from the timeline's bell. */
@Config(qualifiers = "w411dp-h2400dp")
class NotificationCenterActivityTest : AppTest() {

    /**
     * JUnit runs this before every test, so each test starts after restartBackend.
     */
    @Before
    fun freshBackend() = restartBackend()

    /**
     * Null once the notification has been deleted from backend.state.
     */
    private fun notification(id: String) = backend.state.find("notifications", id)

    /**
     * Set by centre(); tests that pass a result back need both the opener and the exact intent it
     * sent.
     */
    private lateinit var main: Activity
    private lateinit var request: Intent

    private fun centre(): Activity {
        main = signIn()
        main.window.decorView.tapId(R.id.notificationsButton)
        request = shadowOf(main).nextStartedActivityForResult.intent
        // setup() takes the activity through to resumed; settle follows, so the first page has
        // arrived before any assertion.
        return Robolectric.buildActivity(NotificationCenterActivity::class.java, request).setup().get().also { settle() }
    }

    /**
     * An activity's root here is its window's decor view, which holds the toolbar as well as the
     * list.
     */
    private val Activity.root: View get() = window.decorView

    /** The row that shows [text]. */
    private fun Activity.row(text: String): NotificationCellBinding {
        // Starts at the first view showing the text and climbs through its parents until one
        // carries a NotificationCellBinding. first() throws if the text isn't shown, and the cast
        // throws once the climb passes the top of the tree.
        var view: View = root.withText(text).first()
        while (DataBindingUtil.findBinding<NotificationCellBinding>(view) == null) view = view.parent as View
        return DataBindingUtil.findBinding(view)!!
    }

    @Test
    @Config(qualifiers = "w411dp-h600dp") // a page doesn't fit: the list scrolls
    fun theCentreListsTheNotificationsAPageAtATime() {
        // Adds twelve read and seen comment notifications for user 1001 on m-1, with created_at
        // rising with i, so old-1 is the oldest. On the shorter screen they can't all load at
        // once.
        for (i in 1..12) {
            backend.state["notifications"] += obj("id" to "old-$i", "_organisation_id" to "org-1", "source_id" to "m-1",
                "activity_type" to "comment_created", "parent_id" to "m-1", "network_id" to "n-1", "source_type" to "message",
                "text" to "Oude reactie $i", "user_id" to "1001", "created_at" to "2024-01-${10 + i}T09:00:00.000Z",
                "seen" to true, "is_read" to true,
                "meta" to obj("text" to "", "creator" to obj("id" to "1002", "full_name" to "Ben Jansen"), "other_count_string" to ""))
        }
        val centre = centre()
        assertTrue(centre.root.shows("Er is een nieuwe vragenlijst: Tevredenheid 2024"))
        assertFalse(centre.root.shows("Oude reactie 1"))
        assertTrue(notification("act-1")!!.bool("seen")) // the bell's count starts again
        // Opening the centre also brings the app's unseen count down to zero.
        assertEquals(0, model.commonStore.unseenNotificationsCount)

        // Each scroll far past the end is followed by settle, so the next page can load before the
        // next scroll.
        centre.root.findViewById<RecyclerView>(R.id.recyclerView)!!.scrollBy(0, 100000)
        settle()
        centre.root.findViewById<RecyclerView>(R.id.recyclerView)!!.scrollBy(0, 100000)
        settle()

        assertTrue(centre.root.shows("Oude reactie 1"))
    }

    @Test
    fun theUnreadFilterLeavesOutWhatHasBeenRead() {
        val centre = centre()
        assertTrue(centre.root.shows("Je bent uitgenodigd voor Zomerborrel"))

        // The unread filter has to drop the read invitation and keep the unread comment.
        centre.root.tap(centre.getString(R.string.notifications_filter_unread))

        assertFalse(centre.root.shows("Je bent uitgenodigd voor Zomerborrel"))
        assertTrue(centre.root.shows("Ben Jansen reageerde op je bericht"))
    }

    @Test
    fun oneIsMarkedReadThenUnread() {
        val centre = centre()

        // The row is looked up again after each change, so the badge is read from the row as it is
        // currently bound.
        centre.row("Ben Jansen reageerde op je bericht").markReadLayout.performClick()
        settle()
        assertTrue(notification("act-1")!!.bool("is_read"))
        // A read row hides its badge as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, centre.row("Ben Jansen reageerde op je bericht").unreadBadge.visibility)

        centre.row("Ben Jansen reageerde op je bericht").markUnreadLayout.performClick()
        settle()
        assertFalse(notification("act-1")!!.bool("is_read"))
        assertEquals(View.VISIBLE, centre.row("Ben Jansen reageerde op je bericht").unreadBadge.visibility)
    }

    @Test
    fun allAreMarkedRead() {
        val centre = centre()

        // The overflow item opens a sheet that must be the activity's only DialogFragment;
        // single() fails if there is none or there are several.
        centre.root.toolbarItem(R.id.action_notifications_overflow)
        val sheet = (centre as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        sheet.dialog!!.window!!.decorView.tap(centre.getString(R.string.notification_mark_all_as_read))

        // Every notification of user 1001 must be read, not only the rows on screen.
        assertTrue(backend.state["notifications"].filter { it.get("user_id").asString == "1001" }.all { it.bool("is_read") })
        assertEquals(View.INVISIBLE, centre.row("Ben Jansen reageerde op je bericht").unreadBadge.visibility)
    }

    @Test
    fun oneIsDeleted() {
        val centre = centre()

        centre.row("Carla Bakker reageerde op je bericht").deleteLayout.performClick()
        settle()

        // Deleting removes act-2 from the backend, not just from the list.
        assertNull(notification("act-2"))
        assertFalse(centre.root.shows("Carla Bakker reageerde op je bericht"))
    }

    @Test
    fun openingOneGoesWhereItsPushWouldGoAndMarksItRead() {
        val centre = centre()

        centre.root.tap("Er is een nieuwe vragenlijst: Tevredenheid 2024")

        assertTrue(notification("act-6")!!.bool("is_read"))
        // The centre finishes with a result instead of opening the survey itself; giving that
        // result to main is what starts SurveyDetailActivity.
        assertTrue(centre.isFinishing)
        // receiveResult hands main the centre's result code and intent for the original request,
        // as returning from the centre would.
        shadowOf(main).receiveResult(request, shadowOf(centre).resultCode, shadowOf(centre).resultIntent)
        settle()
        assertEquals(SurveyDetailActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun aCommentsNotificationOpensItsPost() {
        val centre = centre()

        centre.root.tap("Ben Jansen reageerde op je bericht")
        shadowOf(main).receiveResult(request, shadowOf(centre).resultCode, shadowOf(centre).resultIntent)
        settle()

        // A comment notification opens its post inside main as MessageDetailFragment, not as a new
        // activity.
        assertTrue(main.screen() is MessageDetailFragment)
        assertTrue(main.screen().requireView().shows("Welkom bij de nieuwe app! Stel hier je vragen."))
    }
}
