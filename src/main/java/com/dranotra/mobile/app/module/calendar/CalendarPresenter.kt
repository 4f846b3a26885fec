/*
 * Builds the calendar's filter bar for the current organisation and turns filter button taps into
 * stored filter changes. On created(), it loads the filters previously selected for the current
 * organisation. If any of them belongs to a feature the organisation lacks, it discards them all.
 * It then builds a list of (label string resource, selected) pairs covering only the offered
 * features. The click lambda passed to the view maps a label back to a filter, writes it to
 * CalendarDataManager, posts UpdateCalendarFilterEvent and logs analytics. attachView must come
 * before created(), because the view is reached only through the nullable reference it sets.
 */
package com.dranotra.mobile.app.module.calendar

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.event.UpdateCalendarFilterEvent

class CalendarPresenter(val calendarDataManager: CalendarDataManager,
                        val userDataManager: UserDataManager,
                        val analytics: OTAnalytics,
                        val eventBus: FaBus): CalendarMVPInterfaces.Presenter {

    /**
     * Null until attachView and again after detachView; calls made through it while detached are
     * skipped.
     */
    private var view: CalendarMVPInterfaces.View? = null

    override fun attachView(view: CalendarMVPInterfaces.View) {
        this.view = view
        // Registration here is undone in detachView, so the two calls must stay paired.
        eventBus.register(this)
    }

    override fun detachView() {
        view = null
        eventBus.unregister(this)
    }

    override fun created() {
        // current filters
        var baseFilters = calendarDataManager.setupSelectedCalendarFilters(userDataManager.currentOrganisation.id)

        // remove filters the organisation doesn't provide
        if (!userDataManager.hasExternalSchedule() && baseFilters.contains(CalendarDataManager.CalendarFilter.MY_SHIFTS) ||
            !userDataManager.hasFlexchange() && (baseFilters.contains(CalendarDataManager.CalendarFilter.MY_EXCHANGES) || baseFilters.contains(CalendarDataManager.CalendarFilter.OPEN_EXCHANGES)) ||
            !userDataManager.canReviewExchangesInCurrentOrganisation() && (baseFilters.contains(CalendarDataManager.CalendarFilter.PENDING_EXCHANGES) || baseFilters.contains(CalendarDataManager.CalendarFilter.APPROVED_EXCHANGES))) {
            // Because && binds tighter than ||, each clause pairs a missing feature with its own
            // filters. One stale filter resets the whole selection, not just that entry. For
            // example, stored {MY_SHIFTS, BIRTHDAYS} without an external schedule leaves birthdays
            // unselected too.
            calendarDataManager.clearCurrentFilters()
            // An empty list makes every pair built below start unselected.
            baseFilters = ArrayList()
        }

        // standard filters to be displayed
        val defaultFilters = ArrayList<Pair<Int, Boolean>>()

        // add filters based on the user's organisation settings
        if (userDataManager.hasExternalSchedule())
            // The label resource id doubles as the tag the view passes back to buttonAction, so
            // every label added here needs a matching branch in the when below.
            defaultFilters.add(Pair(R.string.calendar_filter_label_my_shifts, baseFilters.contains(CalendarDataManager.CalendarFilter.MY_SHIFTS)))

        if (userDataManager.hasFlexchange()) {
            defaultFilters.add(Pair(R.string.calendar_filter_label_my_exchanges, baseFilters.contains(CalendarDataManager.CalendarFilter.MY_EXCHANGES)))
            defaultFilters.add(Pair(R.string.calendar_filter_label_open_exchanges, baseFilters.contains(CalendarDataManager.CalendarFilter.OPEN_EXCHANGES)))

            // Review filters are nested under flexchange, so a reviewer without flexchange gets
            // neither.
            if (userDataManager.canReviewExchangesInCurrentOrganisation()) {
                defaultFilters.add(Pair(R.string.calendar_filter_label_pending_exchanges, baseFilters.contains(CalendarDataManager.CalendarFilter.PENDING_EXCHANGES)))
                defaultFilters.add(Pair(R.string.calendar_filter_label_approved_exchanges, baseFilters.contains(CalendarDataManager.CalendarFilter.APPROVED_EXCHANGES)))
            }
        }

        if (userDataManager.hasEvents())
            defaultFilters.add(Pair(R.string.calendar_filter_label_events, baseFilters.contains(CalendarDataManager.CalendarFilter.EVENTS)))

        // Birthdays are added with no organisation check.
        defaultFilters.add(Pair(R.string.calendar_filter_label_birthdays, baseFilters.contains(CalendarDataManager.CalendarFilter.BIRTHDAYS)))

        // filter button click handler
        val buttonAction: (tag: Int, state: Boolean) -> Unit = { tag, state ->

            // handle filter
            val analyticsParam = when (tag) {
                // This branch ignores state and clears every stored filter. Its label is never
                // added to defaultFilters above.
                R.string.calendar_filter_label_all -> {
                    // clear all current filters
                    calendarDataManager.clearCurrentFilters()
                    CalendarDataManager.CalendarFilter.ALL.value
                }
                R.string.calendar_filter_label_my_shifts -> {
                    // state is the button's new toggle value, passed through unchanged.
                    calendarDataManager.setEventFilter(CalendarDataManager.CalendarFilter.MY_SHIFTS, state)
                    CalendarDataManager.CalendarFilter.MY_SHIFTS.value
                }
                R.string.calendar_filter_label_my_exchanges -> {
                    calendarDataManager.setEventFilter(CalendarDataManager.CalendarFilter.MY_EXCHANGES, state)
                    CalendarDataManager.CalendarFilter.MY_EXCHANGES.value
                }
                R.string.calendar_filter_label_open_exchanges -> {
                    calendarDataManager.setEventFilter(CalendarDataManager.CalendarFilter.OPEN_EXCHANGES, state)
                    CalendarDataManager.CalendarFilter.OPEN_EXCHANGES.value
                }
                R.string.calendar_filter_label_pending_exchanges -> {
                    calendarDataManager.setEventFilter(CalendarDataManager.CalendarFilter.PENDING_EXCHANGES, state)
                    CalendarDataManager.CalendarFilter.PENDING_EXCHANGES.value
                }
                R.string.calendar_filter_label_approved_exchanges -> {
                    calendarDataManager.setEventFilter(CalendarDataManager.CalendarFilter.APPROVED_EXCHANGES, state)
                    CalendarDataManager.CalendarFilter.APPROVED_EXCHANGES.value
                }
                R.string.calendar_filter_label_events -> {
                    calendarDataManager.setEventFilter(CalendarDataManager.CalendarFilter.EVENTS, state)
                    CalendarDataManager.CalendarFilter.EVENTS.value
                }
                R.string.calendar_filter_label_birthdays -> {
                    calendarDataManager.setEventFilter(CalendarDataManager.CalendarFilter.BIRTHDAYS, state)
                    CalendarDataManager.CalendarFilter.BIRTHDAYS.value
                }
                else -> null
            }

            // update filter bar
            eventBus.post(UpdateCalendarFilterEvent())

            // analytics
            if (analyticsParam != null) {
                // Unknown tags still post the bar update but skip logging. The log receives the
                // full selection, read after the change has been applied.
                analytics.logAppliedFilter(analyticsParam, calendarDataManager.getSelectedFilters())
            }
        }
        // update filter bar
        view?.updateFilterBar(true, defaultFilters, buttonAction)
    }

    /**
     * Delegates directly, so the answer reflects the current organisation at call time.
     */
    override fun hasFlexchange() = userDataManager.hasFlexchange()

}
