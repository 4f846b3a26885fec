package com.dranotra.mobile.app.module.events

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import backend.Dates
import backend.obj
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.calendar.rows
import com.dranotra.mobile.app.module.calendar.tap
import com.dranotra.mobile.app.module.calendar.texts
import com.dranotra.mobile.app.module.calendar.topDialog
import com.dranotra.mobile.app.module.events.cells.EventViewItem
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.events.details.info_page.EventInfoPageFragment
import com.dranotra.mobile.app.module.events.list.EventListFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The events, from the More tab's events row: the list, an event's answer and its info page. */
@Config(qualifiers = "w411dp-h2000dp")
class EventTest : AppTest() {

    lateinit var main: MainActivity

    fun top(): Fragment = main.fragNavController.currentFrag!!

    /** Signs in, taps the More tab and its events row. */
    fun openEvents(): EventListFragment {
        // The More tab's profile cell takes only a user with a picture (a fault of the More tab)
        backend.state.find("users", "u-anna")!!.addProperty("profile_img", "https://files.dranotra.example/anna.jpg")
        main = signIn() as MainActivity
        (main.bottomBar as BottomNavigationView).selectedItemId = R.id.nav_bottom_navigation
        idle()
        top().requireView().tap("Events")
        return top() as EventListFragment
    }

    /** Opens the event [name] from the list of upcoming events. */
    fun openEvent(name: String): EventDetailsFragment {
        openEvents().requireView().tap(name)
        return top() as EventDetailsFragment
    }

    fun EventDetailsFragment.info(): EventInfoPageFragment = childFragmentManager.fragments.filterIsInstance<EventInfoPageFragment>().single()

    fun answer(eventId: String, userId: String) = backend.state.find("events", eventId)!!.getAsJsonObject("_guests").get(userId)?.takeUnless { it.isJsonNull }?.asBoolean

    /** Taps the event's button and picks [choice] in its sheet. */
    fun EventDetailsFragment.choose(choice: String) {
        // the button takes taps on the view inside it
        ((requireView().findViewById<View>(R.id.event_btn)!! as ViewGroup).getChildAt(0)).performClick()
        idle()
        topDialog().window!!.decorView.tap(choice)
    }

    @Test
    @Config(qualifiers = "w411dp-h800dp")
    fun theEventsRowListsTheUpcomingEventsAndPagesThrough() {
        // more than a page of upcoming events
        val added = (1..22).map { i ->
            obj("id" to "ev-page-$i", "_organisation_id" to "org-1", "name" to "Cursus $i", "description" to null, "header_image_url" to null,
                "status" to "LIVE", "start_time" to Dates.format(Date(System.currentTimeMillis() + (40L + i) * 86_400_000)), "end_time" to null,
                "is_full_day" to true, "location" to null, "web_link" to null,
                "settings" to obj("max_guest_limit" to 0, "only_admins_can_post" to false, "hide_guest_list" to false, "registration_deadline" to null, "disable_guest_list" to false),
                "_guests" to obj())
        }
        backend.state["events"].addAll(added)
        try {
            val list = openEvents()
            val names = { list.requireView().rows().filterIsInstance<EventViewItem>().map { it.model.name } }
            assertTrue(names().toString(), names().containsAll(listOf("Teamoverleg", "Workshop tillen")))
            assertFalse(names().contains("Nieuwjaarsborrel"))

            list.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!.scrollBy(0, 100_000)
            idle()
            assertTrue(names().toString(), names().contains("Cursus 22"))
        } finally {
            backend.state["events"].removeAll(added)
        }
    }

    @Test
    fun thePastEventsRowListsTheEventsThatAreOver() {
        openEvents().requireView().tap(main.getString(R.string.event_list_past_title))
        val past = top() as EventListFragment
        val names = past.requireView().rows().filterIsInstance<EventViewItem>().map { it.model.name }
        assertEquals(listOf("Nieuwjaarsborrel"), names)
    }

    @Test
    fun notGoingAndGoingAgainChangeTheAnswer() {
        val details = openEvent("Teamoverleg")
        details.choose("Not going")
        assertEquals(false, answer("ev-4", "u-anna"))

        details.choose("Going")
        assertEquals(true, answer("ev-4", "u-anna"))
        assertTrue(details.requireView().findViewById<View>(R.id.header_layout)!!.texts().toString(), details.requireView().findViewById<View>(R.id.header_layout)!!.texts().contains("Going"))
    }

    @Test
    fun aFullGuestListRefusesAnotherGuest() {
        // one place left when the page opens, taken meanwhile
        val event = backend.state.find("events", "ev-5")!!
        event.getAsJsonObject("settings").addProperty("max_guest_limit", 3)
        val details = openEvent("Workshop tillen")
        event.getAsJsonObject("_guests").addProperty("u-dirk", true)
        details.choose("Going")

        assertEquals(null, answer("ev-5", "u-anna"))
        assertTrue(topDialog().window!!.decorView.texts().contains("This event is full. No more places are available."))
    }

    @Test
    fun aPassedDeadlineAndACancelledEventRefuseAnAnswer() {
        val event = backend.state.find("events", "ev-4")!!
        val details = openEvent("Teamoverleg")
        event.getAsJsonObject("settings").addProperty("registration_deadline", Dates.format(Date(System.currentTimeMillis() - 60_000)))
        try {
            details.choose("Not going")
            assertTrue(topDialog().window!!.decorView.texts().contains("The registration deadline for this event has passed."))
            assertEquals(true, answer("ev-4", "u-anna"))
        } finally {
            event.getAsJsonObject("settings").add("registration_deadline", null)
        }
        event.addProperty("status", "CANCELED")
        try {
            details.choose("Not going")
            // after the deadline, leaving asks first
            topDialog().tap("Not going")
            assertTrue(topDialog().window!!.decorView.texts().contains("This event has been canceled."))
            assertEquals(true, answer("ev-4", "u-anna"))
        } finally {
            event.addProperty("status", "LIVE")
        }
    }

    @Test
    fun theInfoPageCopiesTheAddressOpensMapsAndOpensTheLink() {
        val details = openEvent("Teamoverleg")
        val info = details.info()
        info.requireView().tap("Kantine")
        topDialog().window!!.decorView.tap("Copy address")
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Parnassusweg 12, Amsterdam", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // the test's phone has no maps app
        info.requireView().tap("Kantine")
        topDialog().window!!.decorView.tap("Open in maps")
        assertTrue(topDialog().window!!.decorView.texts().contains(main.getString(R.string.maps_app_not_found_error)))

        info.requireView().tap("https://dranotra.example/agenda")
        assertEquals("https://dranotra.example/agenda", shadowOf(main).nextStartedActivity.dataString)
    }
}
