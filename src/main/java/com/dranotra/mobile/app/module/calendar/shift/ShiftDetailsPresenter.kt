/*
 * Turns one Shift into detail cells and an action button, and keeps the button in step with
 * exchange events from the bus. attachView stores the view and registers on the event bus, and
 * detachView undoes both, so the @Subscribe handlers run only in between. created builds the list
 * and button and logs a view, while resumed only logs. The handlers change the Shift in place and
 * rebuild the button, and setupButton reads the Shift's current fields each time.
 */
package com.dranotra.mobile.app.module.calendar.shift

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.event.ExchangeAddedEvent
import com.dranotra.mobile.app.event.ExchangeDeletedEvent
import com.dranotra.mobile.app.module.calendar.cells.BasicDateTimeCell
import com.dranotra.mobile.app.module.calendar.cells.BasicInfoCell
import com.dranotra.mobile.app.module.calendar.cells.BreakTimeCell
import com.squareup.otto.Subscribe
import java.util.Date

class ShiftDetailsPresenter(
    private val shift: Shift,
    private val userDataManager: UserDataManager,
    private val analytics: OTAnalytics,
    private val eventBus: FaBus,
) : ShiftDetailsMVPInterfaces.Presenter {

    /**
     * Null after detachView; every view call is safe-called and is then dropped.
     */
    private var view: ShiftDetailsMVPInterfaces.View? = null

    override fun attachView(view: ShiftDetailsMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        eventBus.unregister(this)
    }

    override fun created() {
        setupListItems()
        setupButton()
        analytics.logViewCalendarEvent(eventType = OTAnalytics.CalendarEventType.Shift)
    }

    override fun resumed() {
        analytics.logViewCalendarEvent(eventType = OTAnalytics.CalendarEventType.Shift)
    }

    private fun setupListItems() {
        val viewItems = mutableListOf<ViewItem>()

        val startTime = shift.startTime
        val endTime = shift.endTime
        val network = shift.network?.name
        val function = shift.function?.name
        val notes = shift.notes

        // A cell is marked last when no further cells follow it
        val isLast = network.isNullOrEmpty() && function.isNullOrEmpty() &&
            (shift.breakInMinutes == null || shift.breakInMinutes == 0L) && notes.isNullOrEmpty()
        // Cells follow the order date/time, break, network, function, notes, and each flag checks
        // only the fields after it. For break 30, network "A" and no function or notes, the date
        // and break cells are not last and the network cell is.
        viewItems.add(BasicDateTimeCell(startTime, endTime, isLast))

        shift.breakInMinutes?.let { breakInMinutes ->
           if (breakInMinutes != 0L) {
               // A null or zero break adds no cell, which is why the date flag above counts both
               // as absent.
               val isLastBreak = network.isNullOrEmpty() && function.isNullOrEmpty() && notes.isNullOrEmpty()
               viewItems.add(BreakTimeCell(breakInMinutes, isLastBreak))
            }
        }

        // A network with a null or empty name adds no cell, just as the earlier flags test only
        // the name.
        shift.network?.let { network ->
            if (!network.name.isNullOrEmpty()) {
                val isLastNetwork = function.isNullOrEmpty() && notes.isNullOrEmpty()
                viewItems.add(BasicInfoCell(R.drawable.ic_community_filled, network.name, isLastNetwork))
            }
        }

        shift.function?.let { function ->
            if (!function.name.isNullOrEmpty()) {
                val isLastFunction = notes.isNullOrEmpty()
                viewItems.add(BasicInfoCell(R.drawable.ic_functions_filled, function.name, isLastFunction))
            }
        }

        if (!notes.isNullOrEmpty()) {
            // Notes come last, so this cell is always marked last.
            viewItems.add(BasicInfoCell(R.drawable.ic_chat_bubble_fill, shift.notes, true))
        }

        view?.setupList(viewItems)
    }

    private fun setupButton() {
        // Without flexchange or a network, no setupButton call is made and the button keeps the
        // layout's own state.
        if (userDataManager.hasFlexchange() && shift.network != null) {

            // The click lambda reads exchangeId and network when tapped, not when the button is
            // set up.
            if (shift.exchangeId != null && shift.network != null) {
                view?.setupButton(
                    buttonText = R.string.shift_details_view_exchange_button,
                    action = {
                        view?.navigateToExchange(shift.exchangeId!!, shift.network!!.id)
                    },
                )
            } else if (shift.startTime > Date()) {
                // Offered only when the start time is later than the current time at setup. The
                // PMT flag is read when the button is tapped.
                view?.setupButton(
                    buttonText = R.string.shift_details_create_exchange_button,
                    action = {
                        val isFromPMT = userDataManager.hasPMTIntegration()

                        view?.navigateToNewExchange(
                            shiftId = shift.id,
                            startTime = shift.startTime,
                            endTime = shift.endTime,
                            networkId = shift.network?.id,
                            functionId = shift.function?.id,
                            notes = shift.notes,
                            fromPMTSchedule = isFromPMT,
                        )
                    },
                )
            } else {
                // A shift that has started and has no exchange hides the button.
                view?.setupButton(isVisible = false)
            }
        }
    }

    @Subscribe
    fun onEvent(event: ExchangeAddedEvent) {
        // Exchanges for other shifts are ignored.
        if (event.exchange.shiftId != shift.id) return
        shift.exchangeId = event.exchange.id
        // Taking the exchange's network can make the network check in setupButton pass, so a view
        // button can now appear.
        shift.network = event.exchange.network
        setupButton()
    }

    @Subscribe
    fun onEvent(event: ExchangeDeletedEvent) {
        // The link is cleared only when the ids match, but the button is rebuilt in both cases.
        if (shift.exchangeId == event.exchange.id) {
            shift.exchangeId = null
        }
        setupButton()
    }

}
