/*
 * Covers offering a shift for exchange and creating an exchange from the calendar toolbar,
 * checking the records the backend stores. A shift's details screen starts AddExchangeActivity,
 * and submitting it writes an exchange linked to the shift through shift_id and exchange_id. The
 * tests remove those writes afterwards so that sh-1 has no exchange for the next test. forResult
 * and pick drive the form's sub-screens and pickers in a user's order: a date and then a time, and
 * each chosen screen hands its result back before the form is submitted.
 */
package com.dranotra.mobile.app.module.calendar.shift

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import backend.Dates
import backend.obj
import backend.str
import backend.ids
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.event.ExchangeAddedEvent
import com.dranotra.mobile.app.module.calendar.CalendarFragment
import com.dranotra.mobile.app.module.calendar.CalendarTabTest
import com.dranotra.mobile.app.module.calendar.add_shift.AddExchangeActivity
import com.dranotra.mobile.app.module.calendar.add_shift.pmt_colleagues.PMTColleaguesActivity
import com.dranotra.mobile.app.module.calendar.cells.CalendarEventViewItem
import com.dranotra.mobile.app.module.calendar.exchange.ExchangeDetailFragment
import com.dranotra.mobile.app.module.calendar.row
import com.dranotra.mobile.app.module.calendar.rows
import com.dranotra.mobile.app.module.calendar.tap
import com.dranotra.mobile.app.module.calendar.texts
import com.dranotra.mobile.app.module.calendar.topDialog
import com.google.gson.Gson
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A shift opened from the week, offered for exchange; and a new exchange from the calendar's toolbar. */
class ShiftExchangeTest : CalendarTabTest() {

    /** Opens the calendar and taps Anna's shift [id]. */
    fun openShift(id: String): ShiftDetailsFragment {
        // Matches the shift row by id among all the event rows.
        openCalendar().page().requireView().row { it is CalendarEventViewItem && it.data.isShift && it.data.eventId == id }.performClick()
        idle()
        return top() as ShiftDetailsFragment
    }

    /** Starts the activity [from] started for a result, lets [use] work it, and hands its result back. */
    fun forResult(from: Activity, use: (Activity) -> Unit) {
        // Takes the pending start-for-result intent from the shadow; Robolectric does not run it
        // on its own, so it is launched here by hand.
        val started = shadowOf(from).nextStartedActivityForResult ?: error("Nothing was started for a result")
        val activity = launch(started.intent).get()
        use(activity)
        idle()
        // Delivers the sub-screen's result code and intent to the caller as if the sub-screen had
        // finished, which is how the form receives the choice.
        shadowOf(from).receiveResult(started.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        idle()
    }

    /**
     * Filters the stored exchanges on shift_id; the tests expect exactly one for each offered
     * shift.
     */
    fun exchangesOf(shiftId: String) = backend.state["exchanges"].filter { it.str("shift_id") == shiftId }

    @Test
    fun aShiftIsOfferedForExchangeFromItsDetails() {
        val details = openShift("sh-1")
        // The details show the community, the function and the shift's notes.
        assertTrue(details.requireView().texts().toString(), details.requireView().texts().containsAll(listOf("Amsterdam Zuid", "Teamleider", "Overdracht om 14:45")))
        details.requireView().tap("Exchange this shift")

        val add = next(main) as AddExchangeActivity
        add.findViewById<View>(R.id.add_exchange_button)!!.performClick()
        idle()

        // single fails if submitting wrote no exchange or more than one.
        val exchange = exchangesOf("sh-1").single()
        // Without an integrated schedule, an exchange made from a shift targets a function.
        assertEquals("FUNCTION", exchange.str("type"))
        // The backend links the shift back to its exchange, which turns the details button into
        // View exchange.
        assertEquals(exchange.str("id"), backend.state.find("shifts", "sh-1")!!.str("exchange_id"))
        assertTrue(add.isFinishing)
        // The shift now leads to its own exchange, and the week shows the exchange without a refresh
        details.requireView().tap("View exchange")
        assertTrue((top() as ExchangeDetailFragment).requireView().texts().contains("Open exchange"))
        // Two backs are needed: one from the exchange and one from the shift details, to return to
        // the week.
        main.onBackPressed()
        main.onBackPressed()
        idle()
        val calendar = top() as CalendarFragment
        // The week lists the new exchange without a pull to refresh.
        assertTrue(calendar.page().requireView().rows().any { it is CalendarEventViewItem && it.data.isExchange && it.data.eventId == exchange.str("id") })
        // Cleanup runs only when the assertions pass; it removes the exchange and unlinks the
        // shift.
        backend.state["exchanges"].remove(exchange)
        backend.state.find("shifts", "sh-1")!!.add("exchange_id", null)
    }

    @Test
    fun theShiftsNotesGoWithItsExchange() {
        openShift("sh-1").requireView().tap("Exchange this shift")
        val add = next(main) as AddExchangeActivity
        add.findViewById<View>(R.id.add_exchange_button)!!.performClick()
        idle()

        val exchange = exchangesOf("sh-1").single()
        // The exchange's description is copied from the shift's notes.
        assertEquals("Overdracht om 14:45", exchange.str("description"))
        backend.state["exchanges"].remove(exchange)
        backend.state.find("shifts", "sh-1")!!.add("exchange_id", null)
    }

    @Test
    fun anOfferedShiftLeadsToItsExchange() {
        // sh-2 is already offered, so its details lead to its exchange, which is pending.
        openShift("sh-2").requireView().tap("View exchange")

        val exchange = top() as ExchangeDetailFragment
        assertTrue(exchange.requireView().texts().toString(), exchange.requireView().texts().contains("Exchange pending"))
    }

    @Test
    fun aShiftOfTheIntegratedScheduleGoesToTheColleaguesWhoAreFree() {
        val organisation = backend.state.find("organisations", "org-1")!!
        // An integrated schedule of this kind makes the form offer a set of free colleagues
        // instead of a function.
        organisation.add("integration", obj("flexchange_type" to "integrated", "should_authenticate" to false, "external_schedule" to false, "type" to "pmt"))
        try {
            openShift("sh-1").requireView().tap("Exchange this shift")
            val add = next(main) as AddExchangeActivity
            // Ben works at that time; Carla is free
            add.window.decorView.tap("1 colleague")
            // Only the free colleague is listed; the busy one is left out.
            val colleagues = next(add) as PMTColleaguesActivity
            assertTrue(colleagues.window.decorView.texts().contains("Carla Bakker"))

            add.findViewById<View>(R.id.add_exchange_button)!!.performClick()
            idle()
            val exchange = exchangesOf("sh-1").single()
            // The exchange then targets users and lists only user 1003.
            assertEquals("USER", exchange.str("type"))
            assertEquals(listOf("1003"), exchange.ids("_values"))
            backend.state["exchanges"].remove(exchange)
            backend.state.find("shifts", "sh-1")!!.add("exchange_id", null)
        } finally {
            // Removes the integration so later tests see a plain organisation.
            organisation.remove("integration")
        }
    }

    @Test
    fun aNewExchangeIsOfferedFromTheCalendarsToolbar() {
        val calendar = openCalendar()
        // The toolbar's new exchange item starts the form for a result, so the activity is
        // launched by hand from the shadow's intent.
        calendar.requireView().findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_new_exchange, 0)
        idle()
        val started = shadowOf(main).nextStartedActivityForResult
        val add = launch(started.intent).get() as AddExchangeActivity
        // Tomorrow keeps the chosen start in the future.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }

        // The exchange runs from 10:00 to 18:00 tomorrow.
        pick(add, "Start date and time", tomorrow, 10)
        pick(add, "End date and time", tomorrow, 18)
        add.window.decorView.tap("Select a community")
        // Each form cell starts a picker for a result; forResult works the picker and returns its
        // choice to the form.
        forResult(add) { it.window.decorView.tap("Amsterdam Zuid") }
        add.window.decorView.tap("Select functions")
        forResult(add) {
            it.window.decorView.tap("Teamleider")
            // The finished menu item confirms the selection and ends the picker.
            shadowOf(it).clickMenuItem(R.id.item_finished)
        }
        add.window.decorView.tap("Add a note")
        forResult(add) {
            it.findViewById<EditText>(R.id.notes_input)!!.setText("Wie neemt hem over?")
            shadowOf(it).clickMenuItem(R.id.item_finished)
        }
        add.findViewById<View>(R.id.add_exchange_button)!!.performClick()
        idle()

        // The new exchange is the last one appended to the stored list.
        val exchange = backend.state["exchanges"].last()
        assertEquals("1001", exchange.str("_user_id"))
        assertEquals("n-1", exchange.str("network_id"))
        assertEquals(listOf("f-2"), exchange.ids("_values"))
        assertEquals("Wie neemt hem over?", exchange.str("description"))
        val start = Calendar.getInstance().apply { time = Dates.parse(exchange.str("start_time")!!) }
        // The stored start time, parsed back in the default zone, must fall on tomorrow at hour
        // 10.
        assertEquals(listOf(tomorrow.get(Calendar.DAY_OF_YEAR), 10), listOf(start.get(Calendar.DAY_OF_YEAR), start.get(Calendar.HOUR_OF_DAY)))
        assertTrue(add.isFinishing)
        backend.state["exchanges"].remove(exchange)
    }

    /** Taps the date-time cell [cell] and picks [day] at [hour]:00 in the date and time pickers. */
    fun pick(add: Activity, cell: String, day: Calendar, hour: Int) {
        // The date dialog opens first and confirming it opens the time dialog, so the two are
        // handled in that order with an idle in between.
        add.window.decorView.tap(cell)
        (topDialog() as DatePickerDialog).apply {
            updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        (topDialog() as TimePickerDialog).apply {
            // The minutes are always 0.
            updateTime(hour, 0)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
    }

    @Test
    fun aRefusedExchangeSaysSoAndKeepsTheForm() {
        openShift("sh-1").requireView().tap("Exchange this shift")
        val add = next(main) as AddExchangeActivity
        // Offered meanwhile, from another device
        backend.state.find("shifts", "sh-1")!!.addProperty("exchange_id", "ex-elsewhere")
        // The shift already carries an exchange id, so the backend refuses a second exchange; the
        // form must stay open and show an alert.
        try {
            add.findViewById<View>(R.id.add_exchange_button)!!.performClick()
            idle()

            assertTrue(topDialog().window!!.decorView.texts().contains("The exchange could not be posted. Please try again."))
            assertTrue(!add.isFinishing)
        } finally {
            // Unlinks the shift again for later tests.
            backend.state.find("shifts", "sh-1")!!.add("exchange_id", null)
        }
    }

    @Test
    fun aShiftTakesOnlyItsOwnNewExchange() {
        val details = openShift("sh-1")
        // Builds an Exchange model for shift sh-9 with Gson from a JSON object, as if a different
        // shift had been offered.
        val other = Gson().fromJson(obj("id" to "ex-other", "shift_id" to "sh-9", "network" to obj("id" to "n-1", "name" to "Amsterdam Zuid")).toString(), Exchange::class.java)
        // Posting it on the app's event bus must leave sh-1's details unchanged, still offering
        // Exchange this shift.
        model.eventBus.post(ExchangeAddedEvent(other))
        idle()

        assertTrue(details.requireView().texts().toString(), details.requireView().texts().contains("Exchange this shift"))
    }
}
