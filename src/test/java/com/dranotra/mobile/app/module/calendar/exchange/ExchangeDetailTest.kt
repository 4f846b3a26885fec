/*
 * Tests the exchange detail screen opened from its row in the calendar week, on top of
 * CalendarTabTest's setup. exchange() puts a JsonObject straight into backend.state and keeps a
 * reference to it. The tests later read that same object, so what the app wrote through the
 * backend shows in it. A test seeds an exchange, opens it with openExchange(), taps buttons by
 * their label and then checks both the backend objects and the texts on screen.
 */
package com.dranotra.mobile.app.module.calendar.exchange

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import backend.Dates
import backend.obj
import backend.str
import backend.ids
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.calendar.CalendarFragment
import com.dranotra.mobile.app.module.calendar.CalendarTabTest
import com.dranotra.mobile.app.module.calendar.cells.CalendarEventViewItem
import com.dranotra.mobile.app.module.calendar.rows
import com.dranotra.mobile.app.module.calendar.tap
import com.dranotra.mobile.app.module.calendar.texts
import com.dranotra.mobile.app.module.calendar.topDialog
import com.dranotra.mobile.app.module.calendar.row
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** An exchange opened from its row in the week: answering, reviewing, the feed, the responses, deleting. */
class ExchangeDetailTest : CalendarTabTest() {

    /** A new exchange of [owner] in Amsterdam Zuid, at the time of Anna's first shift, with [responses]. */
    fun exchange(owner: String, status: String = "open", responses: JsonObject = JsonObject()): JsonObject {
        // The seed must hold shift sh-1; !! throws otherwise. Copying its times puts the exchange
        // in the week that the calendar opens on.
        val shift = backend.state.find("shifts", "sh-1")!!
        // newId("ex-test") gives each exchange its own id, so a test may add several; shift_id is
        // null, so the exchange hangs on no shift, and _responses maps user ids to answers.
        val exchange = obj(
            "id" to backend.state.newId("ex-test"), "_user_id" to owner, "network_id" to "n-1", "shift_id" to null,
            "date" to shift.str("start_time"), "start_time" to shift.str("start_time"), "end_time" to shift.str("end_time"),
            "status" to status, "type" to "ALL", "_values" to listOf<String>(), "description" to null, "_responses" to responses
        )
        // The object itself is added, not a copy, which lets later assertions on the returned
        // value see the backend's writes.
        backend.state["exchanges"] += exchange
        return exchange
    }

    fun JsonObject.id() = get("id").asString

    /** Opens the calendar and taps the exchange's row. */
    fun openExchange(id: String, email: String = ANNA): ExchangeDetailFragment {
        // The row is picked by being a CalendarEventViewItem that is an exchange with this id;
        // idle runs the fragment transaction, and the cast fails if anything else ends up on top.
        openCalendar(email).page().requireView().row { it is CalendarEventViewItem && it.data.isExchange && it.data.eventId == id }.performClick()
        idle()
        return top() as ExchangeDetailFragment
    }

    /**
     * Collects the texts of the fragment's whole view tree, for the containment checks below.
     */
    fun ExchangeDetailFragment.texts() = requireView().texts()

    @Test
    fun acceptingAnOpenExchangeOfAColleagueAnswersIt() {
        // The owner is 1002, and the signed-in user's answer is stored under 1001, so the exchange
        // is a colleague's.
        val exchange = exchange("1002")
        val details = openExchange(exchange.id())
        details.requireView().tap("Accept")

        // Accepting writes response true under 1001 and moves the status from open to pending; the
        // detail then offers Decline instead.
        assertTrue(exchange.getAsJsonObject("_responses").getAsJsonObject("1001").get("response").asBoolean)
        assertEquals("pending", exchange.get("status").asString)
        assertTrue(details.texts().toString(), details.texts().containsAll(listOf("You accepted this exchange", "Decline", "Exchange pending")))
    }

    @Test
    fun aReviewerApprovesOneOfTheColleaguesWhoAccepted() {
        // Owned by the signed-in user and pending, with 1002 having accepted and not yet judged,
        // so Approve is shown for that colleague.
        val exchange = exchange("1001", "pending", obj("1002" to obj("response" to true, "is_approved" to null)))
        val details = openExchange(exchange.id())
        details.requireView().tap("Approve")

        // Approving sets the status to approved and records 1002 in _approved_user_id; the Approve
        // button is gone afterwards.
        assertEquals("approved", exchange.get("status").asString)
        assertEquals("1002", exchange.get("_approved_user_id").asString)
        assertTrue(details.texts().toString(), details.texts().containsAll(listOf("Exchange approved", "Ben Jansen")))
        assertFalse(details.texts().contains("Approve"))
    }

    @Test
    fun theFeedShowsTheActivityAndTakesAComment() {
        // ex-1 is a seed exchange whose feed already holds one comment.
        val details = openExchange("ex-1")
        assertTrue(details.texts().toString(), details.texts().contains("Ik kan die avond wel."))

        details.requireView().findViewById<EditText>(R.id.input_field)!!.setText("Ik vraag het Carla ook.")
        // The send button posts the input field's text; idle lets the post and the feed reload
        // finish.
        details.requireView().findViewById<View>(R.id.send_button)!!.performClick()
        idle()

        // A comment is stored as an exchange activity whose _exchange_id is the exchange and whose
        // source.text is the typed words.
        assertTrue(backend.state["exchange_activities"].any { it.str("_exchange_id") == "ex-1" && it.getAsJsonObject("source")?.get("text")?.asString == "Ik vraag het Carla ook." })
        assertTrue(details.texts().contains("Ik vraag het Carla ook."))
    }

    @Test
    fun theResponsesButtonListsWhoAcceptedAndWhoDeclined() {
        // The responses button puts ExchangeUserResponsesFragment on top, listing those who
        // accepted and those who declined.
        openExchange("ex-1").requireView().tap("View responses")

        val responses = top() as ExchangeUserResponsesFragment
        assertTrue(responses.requireView().texts().toString(), responses.requireView().texts().containsAll(listOf("Ben Jansen", "Carla Bakker")))
    }

    @Test
    fun theOwnerDeletesTheExchangeFromItsMenu() {
        val exchange = exchange("1001")
        val details = openExchange(exchange.id())
        (details.requireView().findViewById<ViewGroup>(R.id.actionBarLayout)!!.getChildAt(0) as Toolbar).menu.performIdentifierAction(R.id.action_exchange_more, 0)
        idle()
        // The owner's path goes through two dialogs: the menu of choices, then a confirmation
        // whose button is OK.
        topDialog().tap("Delete exchange")
        topDialog().tap("OK")

        // After the delete, the backend no longer holds the exchange, the calendar is back on top
        // and the week has no row for it.
        assertNull(backend.state.find("exchanges", exchange.id()))
        val calendar = top() as CalendarFragment
        assertFalse(calendar.page().requireView().rows().any { it is CalendarEventViewItem && it.data.eventId == exchange.id() })
    }

    @Test
    fun aLongPressOnAnExchangeRowDeletesIt() {
        val exchange = exchange("1002")
        val page = openCalendar().page()
        // The long-press path asks for confirmation with a button labelled Delete, not OK.
        page.requireView().row { it is CalendarEventViewItem && it.data.eventId == exchange.id() }.performLongClick()
        idle()
        topDialog().tap("Delete exchange")
        topDialog().tap("Delete")

        assertNull(backend.state.find("exchanges", exchange.id()))
        assertFalse(page.requireView().rows().any { it is CalendarEventViewItem && it.data.eventId == exchange.id() })
    }

    @Test
    fun anApprovedExchangeCannotBeDeleted() {
        // moved to now, so that its row is in the week on screen whatever the day
        backend.state.find("exchanges", "ex-3")!!.apply { listOf("date", "start_time", "end_time").forEach { addProperty(it, Dates.now()) } }
        val page = openCalendar().page()
        // The dialog count is taken before the long press; an equal count after it means that no
        // dialog opened for an approved exchange.
        val shown = ShadowDialog.getShownDialogs().size
        page.requireView().row { it is CalendarEventViewItem && it.data.eventId == "ex-3" }.performLongClick()
        idle()

        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun aRefusedDeleteSaysSoAndKeepsThePage() {
        val exchange = exchange("1001")
        val details = openExchange(exchange.id())
        // Removing the exchange from the backend under the open page makes the delete fail; the
        // page then shows the error and stays on top.
        backend.state["exchanges"].remove(exchange)
        (details.requireView().findViewById<ViewGroup>(R.id.actionBarLayout)!!.getChildAt(0) as Toolbar).menu.performIdentifierAction(R.id.action_exchange_more, 0)
        idle()
        topDialog().tap("Delete exchange")
        topDialog().tap("OK")

        assertTrue(topDialog().window!!.decorView.texts().contains("The exchange could not be deleted."))
        assertEquals(details, top())
    }

    @Test
    fun anAnswerToAnExchangeClosedMeanwhileIsRefused() {
        val exchange = exchange("1002")
        val details = openExchange(exchange.id())
        // Closing the exchange under the open page makes the backend refuse the answer; an error
        // dialog shows, and no response lands under 1001.
        exchange.addProperty("status", "approved")
        details.requireView().tap("Accept")

        assertTrue(topDialog().window!!.decorView.texts().contains("Your answer could not be sent. Please try again."))
        assertNull(exchange.getAsJsonObject("_responses").get("1001"))
    }

    @Test
    fun backInTheWeekTheAnsweredExchangeShowsItsNewState() {
        val exchange = exchange("1002")
        val details = openExchange(exchange.id())
        details.requireView().tap("Accept")
        // Going back to the week must reload the row, whose title then holds the string resource
        // id of the pending title.
        main.onBackPressed()
        idle()

        val calendar = top() as CalendarFragment
        val row = calendar.page().requireView().rows().filterIsInstance<CalendarEventViewItem>().single { it.data.eventId == exchange.id() }
        assertEquals(R.string.calendar_exchange_pending_title, row.data.title)
    }
}
