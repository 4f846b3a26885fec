/*
 * Drives the calendar tab end to end in Robolectric against the backend's state. Each test edits
 * records in backend.state, signs in and opens the tab through CalendarTabTest, then reads the
 * week page's adapter rows or the fragment on top of the tab's navigation stack. The base class
 * keeps the signed-in MainActivity in main, so openCalendar must run before top() or any page
 * lookup. Tests that change shared fixture users, shifts or organisations put them back
 * afterwards, mostly in finally blocks, because later tests read the same records.
 */
package com.dranotra.mobile.app.module.calendar

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.Dates
import backend.obj
import backend.str
import backend.ids
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.calendar.birthday.BirthdaysFragment
import com.dranotra.mobile.app.module.calendar.cells.CalendarEventViewItem
import com.dranotra.mobile.app.module.calendar.cells.SchedulesViewItem
import com.dranotra.mobile.app.module.calendar.pages.CalendarPageFragment
import com.dranotra.mobile.app.module.calendar.schedules.ScheduleListFragment
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** Tests that start from the calendar tab, on a screen tall enough to show the whole week. */
@Config(qualifiers = "w411dp-h2000dp")
abstract class CalendarTabTest : AppTest() {

    /**
     * Set by openCalendar; top() and the checks on the activity's shadow read it, so calling them
     * first makes lateinit throw.
     */
    lateinit var main: MainActivity

    /** Signs in and taps the calendar tab. */
    fun openCalendar(email: String = ANNA): CalendarFragment {
        main = signIn(email) as MainActivity
        (main.bottomBar as BottomNavigationView).selectedItemId = R.id.nav_bottom_calendar
        // Selecting the bottom bar item only queues the tab switch; idling lets the fragment
        // transaction run before the current fragment is read.
        idle()
        // The cast fails if anything other than the calendar fragment ends up on top of the tab.
        return main.fragNavController.currentFrag as CalendarFragment
    }

    /** The week page on screen. */
    fun CalendarFragment.page(): CalendarPageFragment =
        childFragmentManager.fragments.filterIsInstance<CalendarPageFragment>().single { it.isResumed }

    /** The Monday of the week page on screen. */
    fun CalendarFragment.week(): Date = page().requireArguments().getSerializable("week_date_extras") as Date

    /** The fragment on top of the tab's stack. */
    fun top(): Fragment = main.fragNavController.currentFrag!!

    /**
     * Wraps a test on calendar event rows into a match over any row, so rows of other kinds, such
     * as the schedules row, never reach kind.
     */
    fun calendarRow(kind: (CalendarEventViewItem) -> Boolean): (ViewItem) -> Boolean = { it is CalendarEventViewItem && kind(it) }

    /** Today's month and day in a year of birth. */
    fun birthdayToday() = Dates.format(Date()).substring(4, 10).let { "1990$it" }
}

/** The calendar tab: the week, its filters and pickers, and what the user opens from its rows. */
class CalendarTest : CalendarTabTest() {

    @Test
    fun theWeekListsTheShiftsExchangesEventsAndBirthdaysOfTheUser() {
        // Gives user 1002 a birthday today so that a birthday row appears in the current week.
        backend.state.find("users", "1002")!!.addProperty("date_of_birth", birthdayToday())
        // Reads the adapter's item data rather than the views, so rows scrolled out of sight still
        // count.
        val rows = openCalendar().page().requireView().rows().filterIsInstance<CalendarEventViewItem>().map { it.data }

        assertTrue(rows.any { it.isShift && it.eventId == "sh-1" })
        assertTrue(rows.any { it.isExchange && it.eventId == "ex-2" })
        assertTrue(rows.any { it.isEvent && it.name == "Teamoverleg" })
        // With only user 1002 born today, the birthday row carries exactly that one user id.
        assertTrue(rows.any { it.isBirthday && it.users!!.map { user -> user.id } == listOf("1002") })
        // Ben's own shift is his, not Anna's; the other organisation's items are not hers here
        assertFalse(rows.any { it.isShift && it.eventId == "sh-3" })
    }

    @Test
    fun pullingToRefreshShowsWhatChangedOnTheServer() {
        val page = openCalendar().page()
        // The new shift reuses sh-1's start time so it falls in the week already on screen.
        val start = backend.state.find("shifts", "sh-1")!!.str("start_time")
        backend.state["shifts"] += obj("id" to "sh-new", "_user_id" to "1001", "network_id" to "n-1", "function_id" to "f-2",
            "start_time" to start, "end_time" to null, "break_in_minutes" to null, "exchange_id" to null, "notes" to null)

        val refresh = page.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)!!
        // Calls the layout's private listener directly, which starts the same reload a pull
        // gesture would.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        idle()

        assertTrue(page.requireView().rows().any { it is CalendarEventViewItem && it.data.eventId == "sh-new" })
        // Removes the added shift so later tests see the original shift list.
        backend.state["shifts"].removeIf { it.str("id") == "sh-new" }
    }

    @Test
    fun theFilterBarKeepsOnlyTheChosenKindAndIsRemembered() {
        val calendar = openCalendar()
        // tap climbs from the label to its clickable chip and idles the looper.
        calendar.requireView().findViewById<View>(R.id.calender_filter_list)!!.tap("Events")
        val rows = calendar.page().requireView().rows().filterIsInstance<CalendarEventViewItem>()

        assertTrue(rows.isNotEmpty())
        assertTrue(rows.all { it.data.isEvent })
        // The choice is stored per organisation and user, here org-1 and 1001, as the filter's
        // value in a one-element list.
        assertEquals(listOf(CalendarDataManager.CalendarFilter.EVENTS.value), model.commonStore.getSelectedCalendarFilters("org-1", "1001"))
        // Switching back to All resets the stored choice for the tests that follow.
        calendar.requireView().findViewById<View>(R.id.calender_filter_list)!!.tap("All")
    }

    @Test
    fun theArrowsMoveAWeekAndTodayComesBack() {
        val calendar = openCalendar()
        val thisWeek = calendar.week()
        calendar.requireView().findViewById<View>(R.id.next_page)!!.performClick()
        idle()

        // Adding an hour before dividing by a day keeps the result at 7 across a clock change:
        // 601,200,000 ms becomes 604,800,000 and gives 7, and 608,400,000 becomes 612,000,000,
        // which also divides down to 7.
        assertEquals(7L, (calendar.week().time - thisWeek.time + 3_600_000) / 86_400_000)
        // Once the page is away from the current week, the today chip is visible.
        assertEquals(View.VISIBLE, calendar.requireView().findViewById<View>(R.id.today_chip)!!.visibility)

        calendar.requireView().findViewById<View>(R.id.today_chip)!!.tap("Today")
        // Tapping the chip returns the page to the exact Monday captured before the move.
        assertEquals(thisWeek, calendar.week())
    }

    @Test
    fun theMonthPickerOpensTheWeekOfTheTappedDayAlsoWestOfUtc() {
        // A user in New York: local midnight of a Monday is Sunday evening... in UTC it is still Monday
        backend.state.find("users", "1001")!!.addProperty("timezone", "America/New_York")
        // The default zone is set as well, so the Calendar instances built below use the same New
        // York time as the user's profile.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val calendar = openCalendar()
            (calendar.requireView().findViewById<Toolbar>(R.id.toolbar)!!).menu.performIdentifierAction(R.id.action_date_picker, 0)
            idle()
            // A Monday between the 14th and the 22nd: its number is shown once in the month
            val monday = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 14)
                // Steps forward from the 14th to the first Monday, which is always the 14th to the
                // 20th; if the 14th is a Wednesday, five steps land on the 19th.
                while (get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) add(Calendar.DAY_OF_MONTH, 1)
            }
            // Taps the cell whose text is that day number; find returns the first shown match.
            calendar.requireView().findViewById<View>(R.id.calendar_month_view)!!.tap(monday.get(Calendar.DAY_OF_MONTH).toString())

            val week = Calendar.getInstance().apply { time = calendar.week() }
            // Comparing the day of year in New York time fails if the opened page starts a day
            // early or late.
            assertEquals(monday.get(Calendar.DAY_OF_YEAR), week.get(Calendar.DAY_OF_YEAR))
        } finally {
            // Restores the user's zone in the backend record.
            backend.state.find("users", "1001")!!.addProperty("timezone", "Europe/Amsterdam")
        }
    }

    @Test
    fun aBirthdayRowOfSeveralOpensTheirList() {
        backend.state.find("users", "1002")!!.addProperty("date_of_birth", birthdayToday())
        backend.state.find("users", "1003")!!.addProperty("date_of_birth", birthdayToday())
        try {
            // With two users born today the week shows one birthday row, and tapping it opens a
            // list rather than a profile.
            openCalendar().page().requireView().row(calendarRow { it.data.isBirthday }).performClick()
            idle()

            val birthdays = top() as BirthdaysFragment
            assertTrue(birthdays.requireView().texts().containsAll(listOf("Ben Jansen", "Carla Bakker")))
        } finally {
            // Clears the birthday that was added to user 1003.
            backend.state.find("users", "1003")!!.add("date_of_birth", null)
        }
    }

    @Test
    fun aBirthdayRowOfOneOpensTheirProfile() {
        backend.state.find("users", "1002")!!.addProperty("date_of_birth", birthdayToday())
        // With a single user born today the row leads straight to that user's profile.
        openCalendar().page().requireView().row(calendarRow { it.data.isBirthday }).performClick()
        idle()

        val profile = top() as ProfileFragment
        // The first argument is the assertion message: the screen's texts, printed when the name
        // is missing.
        assertTrue(profile.requireView().texts().toString(), profile.requireView().texts().contains("Ben Jansen"))
    }

    @Test
    fun theSchedulesRowOpensTheWeeksSchedulesAndAScheduleOpensItsPdf() {
        // The schedules row is a SchedulesViewItem rather than a calendar event row, so it is
        // matched by type alone.
        openCalendar().page().requireView().row { it is SchedulesViewItem }.performClick()
        idle()
        val schedules = top() as ScheduleListFragment
        schedules.requireView().tap("Teamleider")

        // Tapping a schedule starts an activity instead of pushing a fragment; the shadow keeps
        // the intent so its view action and file address can be checked.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://files.dranotra.example/schedules/teamleiding.pdf", opened.dataString)
        assertTrue(schedules.requireView().texts().containsAll(listOf("Amsterdam Zuid", "Utrecht Centrum")))
    }

    @Test
    fun anEventRowOpensTheEvent() {
        // Matched on both kind and id because the week can hold other events.
        openCalendar().page().requireView().row(calendarRow { it.data.isEvent && it.data.eventId == "ev-4" }).performClick()
        idle()

        val details = top() as EventDetailsFragment
        assertTrue(details.requireView().texts().contains("Teamoverleg"))
    }

    @Test
    fun aPageThatCannotLoadSaysSo() {
        val page = openCalendar().page()
        // Taking 1001 out of the organisation's member ids makes the refresh request fail, so the
        // page has to report a fetch error.
        backend.state.find("organisations", "org-1")!!.getAsJsonArray("_member_ids").remove(com.google.gson.JsonPrimitive("1001"))
        try {
            val refresh = page.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)!!
            ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
            idle()

            // The failure is shown as a toast carrying the calendar's fetch error string.
            assertEquals(main.getString(R.string.calendar_fetch_events_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        } finally {
            // Puts the member id back for the tests that follow.
            backend.state.find("organisations", "org-1")!!.getAsJsonArray("_member_ids").add("1001")
        }
    }
}
