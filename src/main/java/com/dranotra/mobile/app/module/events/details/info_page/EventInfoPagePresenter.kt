/*
 * Builds the list of cells for one event's info page from an EventViewModel and sends cell taps
 * back to the attached view. attach stores the view and registers with the bus, and detach undoes
 * both, so bus events reach onEvent only in between. pageResumed rebuilds the whole list each
 * time: an attending-users cell when the count is above zero, the date cell, then location, web
 * link and description cells when those values exist. Attendance change events then refresh or
 * remove only the attending cell, while pageSelected and hostResumed both log the same analytics
 * view.
 */
package com.dranotra.mobile.app.module.events.details.info_page

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.events.EventLocation
import com.dranotra.mobile.app.data.util.OTCalendarInsertModel
import com.dranotra.mobile.app.event.EventAttendanceStatusChangeEvent
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.cells.EventDateViewItem
import com.dranotra.mobile.app.module.events.cells.EventDescriptionViewItem
import com.dranotra.mobile.app.module.events.cells.EventLocationViewItem
import com.dranotra.mobile.app.module.events.cells.EventWebLinkViewItem
import com.dranotra.mobile.app.module.events.cells.UsersAttendingViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.squareup.otto.Subscribe

class EventInfoPagePresenter(
    val eventViewModel: EventViewModel,
    val eventBus: FaBus,
    val analytics: OTAnalytics
) : EventInfoPageMVPInterfaces.Presenter {
    /**
     * Null before attach and after detach; every call goes through ?. so a tap or bus event
     * arriving without a view does nothing.
     */
    var view: EventInfoPageMVPInterfaces.View? = null

    override fun attach(view: EventInfoPageMVPInterfaces.View) {
        this.view = view
        // Registration is what makes Otto deliver EventAttendanceStatusChangeEvent to onEvent, and
        // it must stay paired with the unregister in detach.
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        eventBus.unregister(this)
    }

    override fun pageResumed() {
        val adapterItems = mutableListOf<ViewItem>()

        // A null or zero count leaves out the attending cell, e.g. 0 going users gives a list that
        // starts with the date cell.
        if (eventViewModel.noOfGoingUsers != null &&
            eventViewModel.noOfGoingUsers!! > 0
        ) {
            adapterItems.add(
                UsersAttendingViewItem(
                    eventViewModel.noOfGoingUsers!!,
                    eventViewModel.usersPreview,
                    eventViewModel.isPastEvent
                ) {
                    // The lambda reads view when tapped, not when built, so it follows whatever
                    // view is attached at that moment.
                    view?.openAttendingUserPage(eventViewModel.id)
                }
            )
        }

        // The date cell is always added; its tap builds the calendar insert from the current model
        // values, passing a null address when there is no location.
        adapterItems.add(
            EventDateViewItem(
                eventViewModel.startDate, eventViewModel.endDate,
                eventViewModel.isFullDayEvent, eventViewModel.isMultipleDayEvent
            ) {
                view?.requestAddEventToCalendar(
                    OTCalendarInsertModel(
                        eventViewModel.name,
                        eventViewModel.description,
                        eventViewModel.startDate,
                        eventViewModel.endDate,
                        eventViewModel.isFullDayEvent,
                        eventViewModel.location?.address
                    )
                )
            }
        )

        eventViewModel.location?.let { location ->
            adapterItems.add(
                EventLocationViewItem(location) {
                    // With neither address nor geometry the sheet would have no options, so the
                    // tap is ignored.
                    if(location.address == null && location.geometry == null) return@EventLocationViewItem
                    view?.showActionSheet(createMapsActionSheet(location))
                }
            )
        }

        eventViewModel.webLink?.let {
            adapterItems.add(
                EventWebLinkViewItem(it) { view?.openBrowserForUrl(it) }
            )
        }

        // The description cell reports a URL tapped inside the text, which opens in the browser
        // like the web link.
        eventViewModel.description?.let {
            adapterItems.add(
                EventDescriptionViewItem(it) { url -> view?.openBrowserForUrl(url) }
            )
        }

        // Replaces the whole list, so values changed in the view model show on the next resume.
        view?.updateListItems(adapterItems)
    }

    /**
     * Keys are string resource ids mapped to icons, and the same ids come back as key in
     * onActionSelected; an address alone gives both options, geometry alone gives only open in
     * maps.
     */
    private fun createMapsActionSheet(location: EventLocation): ActionSheetDialog {
        return ActionSheetDialog().apply {
            val actionItems = mutableMapOf<Int, Int>().apply {
                if (location.address != null) {
                    put(R.string.event_copy_address, R.drawable.ic_copy_outline)
                }

                if (location.address != null || location.geometry != null) {
                    put(R.string.event_open_in_maps, R.drawable.ic_maps_outline)
                }
            }

            setUpDialog(options = actionItems, dialogActions = object :
                ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    when (key) {
                        R.string.event_copy_address -> {
                            location.address?.let {
                                // The label picks the presenter's view so the name is not resolved
                                // against the apply receiver or the anonymous object.
                                this@EventInfoPagePresenter.view?.copyAddressToClipboard(it)
                            }
                        }

                        R.string.event_open_in_maps -> {
                            this@EventInfoPagePresenter.view?.openMaps(location)
                        }

                    }
                }
            })
        }
    }

    override fun pageSelected() {
        // Logs when this page is selected in a pager; hostResumed logs the same call when the
        // hosting screen resumes.
        analytics.logViewEventDetails()
    }

    override fun hostResumed() {
        analytics.logViewEventDetails()
    }

    @Subscribe
    fun onEvent(event: EventAttendanceStatusChangeEvent) {
        eventViewModel.noOfGoingUsers?.let { noOfGoingUsers ->
            if (noOfGoingUsers == 0 || eventViewModel.usersPreview.isEmpty()) {
                view?.removeAttendingColleaguesCell()
            } else {
                view?.updateAttendingColleaguesCell(
                    UsersAttendingViewItem(
                        noOfGoingUsers,
                        eventViewModel.usersPreview,
                        eventViewModel.isPastEvent
                    ) {
                        view?.openAttendingUserPage(eventViewModel.id)
                    }
                )
            }
            // Skips the removal below, which therefore runs only when the count is null.
            return
        }

        view?.removeAttendingColleaguesCell()
    }
}
