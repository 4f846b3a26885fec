/*
 * Presents one calendar week page. It fetches the week's schedules and calendar events, filters
 * them, turns them into list cells and day-bubble dates, and pushes these to the attached view.
 * The view must be attached before results can be shown: attach registers for bus events, and
 * detach cancels pending requests and unregisters. Loading is guarded by a flag that is set only
 * after a successful load. Bus events either clear that flag and reload now, or set
 * shouldUpdateOnResume so the reload waits until the page is next visible. Long-pressing an
 * exchange the user may edit offers a delete action that confirms, removes the exchange and
 * broadcasts the deletion.
 */
package com.dranotra.mobile.app.module.calendar.pages

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.calendar.CalendarEvent
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.calendar.Schedule
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.EventAttendanceStatusChangeEvent
import com.dranotra.mobile.app.event.ExchangeAddedEvent
import com.dranotra.mobile.app.event.ExchangeDeletedEvent
import com.dranotra.mobile.app.event.UpdateCalendarFilterEvent
import com.dranotra.mobile.app.event.UpdateCalendarWeekPageEvent
import com.dranotra.mobile.app.module.calendar.CalendarEventViewModel
import com.dranotra.mobile.app.module.calendar.cells.BirthdayActions
import com.dranotra.mobile.app.module.calendar.cells.BirthdayViewItem
import com.dranotra.mobile.app.module.calendar.cells.EventActions
import com.dranotra.mobile.app.module.calendar.cells.EventViewItem
import com.dranotra.mobile.app.module.calendar.cells.SchedulesViewItem
import com.dranotra.mobile.app.module.calendar.cells.ShiftExchangeEventActions
import com.dranotra.mobile.app.module.calendar.cells.ShiftExchangeViewItem
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Every request in this class runs on subscribeOn and delivers on observeOn. By default that is a
 * new thread for the work and the Android main thread for the results.
 */
class CalendarPagePresenter(
        private val startDate: Date,
        private val weekOffset: Int,
        private val userDataManager: UserDataManager,
        private val calendarDataManager: CalendarDataManager,
        private val analytics: OTAnalytics,
        private val eventBus: FaBus,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : CalendarPageMVPInterfaces.Presenter
{
    // Null before attach and after detach, so every view call goes through ?. and is skipped while
    // detached.
    private var view: CalendarPageMVPInterfaces.View? = null
    // clear() disposes the held subscriptions but leaves the bag usable, so a later attach can add
    // new requests to it.
    private var disposeBag = CompositeDisposable()
    // Set only in the success callback. After an error it stays false, so the next pageSelected or
    // refresh tries again.
    private var eventsAlreadyLoaded = false
    // Set by bus events and consumed by pageVisibleToUser, which deletes it after reloading.
    private var shouldUpdateOnResume = false
    // Ids of events the user switched to not going. They are dropped from the data manager's cache
    // before the next deferred reload.
    private val eventsNotGoingIdSet = mutableSetOf<String>()

    override fun attach(view: CalendarPageMVPInterfaces.View)
    {
        this.view = view
        // The view is stored before registering, so bus handlers that check view != null see it
        // straight away.
        eventBus.register(this)
    }

    override fun detach()
    {
        view = null
        // Disposing here stops in-flight requests from calling back into a view that has gone.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun pageCreated()
    {
        // Loads at creation only when the week is cached. An uncached week waits for pageSelected.
        if (calendarDataManager.isWeekCached(startDate)) loadEvents()
    }

    override fun pageSelected(){
        loadEvents()
    }

    override fun pageResumed()
    {
    }

    override fun pageVisibleToUser()
    {
        // The order matters: cache entries are removed, the guard flag is reset and then
        // loadEvents runs. Without the reset, loadEvents would return at once.
        if (shouldUpdateOnResume){
            eventsNotGoingIdSet.forEach { id ->
                calendarDataManager.removeEventFromCache(id)
            }
            eventsNotGoingIdSet.clear()
            eventsAlreadyLoaded = false
            loadEvents()
            shouldUpdateOnResume = false
        }

        // Logged on every visibility, whether or not a reload happened.
        analytics.logViewCalendarWeek(DateHelper.getWeekNo(startDate), weekOffset, calendarDataManager.getSelectedFilters())
    }

    override fun refresh(fromCache: Boolean)
    {
        // With fromCache true the cached week is kept. With false it is cleared first, so the data
        // manager has to fetch it again.
        eventsAlreadyLoaded = false
        if (!fromCache) calendarDataManager.clearCacheForWeek(startDate)
        loadEvents()
    }

    private fun loadEvents()
    {
        // Repeated pageSelected calls do nothing once a load has succeeded.
        if (eventsAlreadyLoaded) return

        class CalendarResponse(val schedules: List<Schedule>, val calendarEvents: List<CalendarEvent<*>>)

        val schedulesObs: Single<List<Schedule>>
        // Schedules are fetched only for users who have a schedule and no external one. Otherwise
        // an empty list stands in so the zip below still emits.
        if (!userDataManager.hasExternalSchedule() && userDataManager.hasSchedule())
        {
            schedulesObs = calendarDataManager.fetchSchedules(userDataManager.currentOrganisation.id, startDate)
        } else
        {
            schedulesObs = Single.just(ArrayList<Schedule>())
        }

        val calendarEventsObs = calendarDataManager.fetchCalendarEvents(userDataManager.currentOrganisation.id, startDate)

        // zip emits only when both requests succeed. If either fails, the error branch shows a
        // toast and nothing partial is displayed.
        val request = Single.zip(schedulesObs, calendarEventsObs, BiFunction { s: List<Schedule>, o: List<CalendarEvent<*>> -> CalendarResponse(s, o) })
        view?.startLoading()
        val disposable = request
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        {
                            view?.stopLoading()
                            handleCalendarResponse(it.schedules, it.calendarEvents)
                            // Set after the items are handed to the view, and only on success.
                            eventsAlreadyLoaded = true
                        },
                        {
                            view?.stopLoading()
                            view?.showErrorToast(R.string.calendar_fetch_events_error)
                        })
        disposeBag.add(disposable)
    }

    private fun handleCalendarResponse(schedules: List<Schedule>, calendarEvent: List<CalendarEvent<*>>)
    {
        // Both lists pass through the data manager's filter methods before anything is shown.
        val filteredSchedules = calendarDataManager.filterSchedules(schedules)
        val filteredCalendarEvents = calendarDataManager.filterCalendarEvents(calendarEvent)

        // When both lists are empty after filtering, the list and bubbles are cleared and the
        // empty state is shown.
        if (filteredCalendarEvents.isEmpty() && filteredSchedules.isEmpty())
        {
            view?.updateEventList(ArrayList())
            view?.updateEventBubbles(ArrayList())
            view?.showEmptyList()
        } else
        {
            // Bubbles come from event dates only, as received, because the start-time rewrite
            // happens later in createCalendarEventViewItems. distinct compares whole Date values,
            // so two events on one day at different times give two entries.
            view?.updateEventBubbles(filteredCalendarEvents
                    .map { it.date }
                    .distinct()
            )
            val viewItems = mutableListOf<ViewItem>()
            // The schedules cell, when present, always comes before the event cells.
            viewItems.addAll(createScheduleViewItem(filteredSchedules))
            viewItems.addAll(createCalendarEventViewItems(filteredCalendarEvents))

            view?.updateEventList(viewItems)
        }
    }

    private fun createScheduleViewItem(schedules: List<Schedule>): List<ViewItem>
    {
        val result = mutableListOf<ViewItem>()
        // Any number of schedules produces a single cell. Tapping it opens the schedules for this
        // page's startDate.
        if (schedules.isNotEmpty())
        {
            result.add(SchedulesViewItem {
                view?.openSchedules(startDate)
            })
        }
        return result
    }

    private fun createCalendarEventViewItems(calendarEvents: List<CalendarEvent<*>>): List<ViewItem>
    {
        val result = mutableListOf<ViewItem>()

        //  Set each event's date to the time it starts so the events are sorted correctly
        calendarEvents.filter { calendarEvent -> calendarEvent.data != null }
                .forEach { calendarEvent ->
                    calendarEvent.date = when (calendarEvent.data)
                    {
                        is Exchange -> (calendarEvent.data as Exchange).startTime
                        is Shift -> (calendarEvent.data as Shift).startTime
                        is User -> calendarEvent.date
                        is Event -> (calendarEvent.data as Event).starDate
                        else -> calendarEvent.date
                    }
                }

        // Holds the previous item's date, so each item can tell whether it starts a new day.
        var dateToCompare: Date? = null
        // Events whose data is null keep their original date and are still sorted and spaced here.
        calendarEvents.sortedBy { it.date }.forEachIndexed { index, calendarEvent ->

            val isFirst = index == 0
            val isFirstOfDay = !DateHelper.isSameDay(dateToCompare, calendarEvent.date)
            // The last argument is top spacing. For Mon 09:00, Mon 14:00 and Tue 08:00 it gives 0,
            // 8 and 16. The first item always gets 0, even though it starts a day.
            val viewModel = CalendarEventViewModel(calendarEvent, isFirstOfDay, if (isFirst) 0f else (if (isFirstOfDay) 16f else 8f))
            // An event matching none of the kinds gets no cell but still updates dateToCompare
            // below.
            if (viewModel.isExchange || viewModel.isShift)
            {
                result.add(ShiftExchangeViewItem(viewModel, object : ShiftExchangeEventActions
                {
                    override fun onEventTapped()
                    {
                        if (viewModel.isShift)
                        {
                            // A shift is passed whole, while an exchange is passed by id only.
                            view?.navigateToShift(calendarEvent.data as Shift)
                        } else if (viewModel.isExchange)
                        {
                            view?.navigateToExchange((calendarEvent.data as Exchange).id)
                        }
                    }

                    override fun onEventLongPress()
                    {
                        // Only exchanges react to a long press. createExchangeActionSheet returns
                        // null when the user may not edit, and then nothing is shown.
                        if (viewModel.isExchange)
                        {
                            val actionSheet = createExchangeActionSheet(calendarEvent.data as Exchange)
                            if (actionSheet != null) view?.createActionSheet(actionSheet)
                        }
                    }
                }))
            } else if (viewModel.isBirthday)
            {
                result.add(BirthdayViewItem(viewModel, object : BirthdayActions
                {
                    override fun singleBirthdayClicked(userId: String)
                    {
                        view?.navigateToProfile(userId, true)
                    }

                    override fun multiBirthdayClicked(users: List<User>)
                    {
                        view?.navigateToBirthdayList(users, viewModel.date)
                    }
                }))
            } else if (viewModel.isEvent)
            {
                result.add(EventViewItem(viewModel, object : EventActions
                {
                    override fun eventClicked()
                    {
                        view?.navigateToEvent(EventViewModel(calendarEvent.data as Event))
                    }
                }))
            }

            dateToCompare = calendarEvent.date
        }

        return result
    }

    private fun createExchangeActionSheet(exchange: Exchange): ActionSheetDialog?
    {
        // The user can edit when they own the exchange or may review takeover requests for it.
        val canEditExchange = ((exchange.user.id == userDataManager.currentUser.id)
                || calendarDataManager.canUserReviewTakeoverRequestsForExchange(exchange))

        // An approved exchange never gets the sheet, even for its owner.
        if (!canEditExchange || exchange.isApproved) return null

        val dialog = ActionSheetDialog()

        // Each key is a string resource that doubles as the action key passed to onActionSelected.
        // Each value pairs an icon drawable with a text color.
        val items = mutableMapOf<Int, Pair<Int, Int>>()
        items[R.string.calendar_action_sheet_delete_action] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)

        dialog.setUpDialog(R.string.calendar_action_sheet_title,
                null,
                null,
                null,
                items,
                null,
                null,
                null,
                object : ActionSheetDialog.DialogActions
                {
                    override fun onActionSelected(key: Int)
                    {
                        if (key == R.string.calendar_action_sheet_delete_action)
                        {
                            // Deleting needs a confirmation. The removal request runs only in the
                            // confirm lambda.
                            view?.showDialogWithAction(
                                    R.string.delete_exchange_dialog_title,
                                    R.string.delete_exchange_dialog_body,
                                    R.style.AlertDialogDeleteTheme,
                                    R.string.delete,
                                    R.string.dialog_cancel,
                                    {
                                        // The loading dialog opens on subscribe and closes after
                                        // either success or error through doAfterTerminate.
                                        val disposable = calendarDataManager.removeExchange(exchange.network.id, exchange.id)
                                                .subscribeOn(subscribeOn)
                                                .observeOn(observeOn)
                                                .doOnSubscribe { view?.startLoadingDialog() }
                                                .doAfterTerminate { view?.stopLoadingDialog() }
                                                .subscribe({
                                                    // This presenter also subscribes to
                                                    // ExchangeDeletedEvent, so posting it makes every
                                                    // registered week page refresh from cache, this one
                                                    // included.
                                                    eventBus.post(ExchangeDeletedEvent(exchange))
                                                    view?.eventRemoved()
                                                    return@subscribe
                                                }, {
                                                    view?.showDialog(R.string.error_title_text, R.string.exchange_delete_error_body)
                                                    return@subscribe
                                                })
                                        disposeBag.add(disposable)
                                    }
                            )
                        }
                    }
                }
        )
        return dialog
    }

    @Subscribe
    fun onEvent(event: UpdateCalendarWeekPageEvent)
    {
        // Only marks the page. The reload happens at the next pageVisibleToUser.
        shouldUpdateOnResume = true
    }

    @Subscribe
    fun onEvent(event: UpdateCalendarFilterEvent)
    {
        // Cleared even when no refresh follows, so the next pageSelected reloads under the new
        // filters.
        eventsAlreadyLoaded = false
        // Reloads immediately only for a cached week on an attached page, keeping the cache and
        // re-running the filters.
        if (calendarDataManager.isWeekCached(startDate) && view != null)
        {
            refresh(true)
        }
    }

    @Subscribe
    fun onEvent(event: ExchangeAddedEvent)
    {
        //  If the week with the exchange is not cached, we should clear the view and fetch
        //  the updated data from the server
        if (!calendarDataManager.isWeekCached(startDate) && view != null)
        {
            eventsAlreadyLoaded = false
            // The list is emptied before refetching so old items are not shown while the fetch
            // runs, and refresh(false) clears this week's cache.
            view?.updateEventList(mutableListOf())
            refresh(false)
        }
    }

    @Subscribe
    fun onEvent(event: EventAttendanceStatusChangeEvent){
        val eventViewModel = event.eventViewModel

        // Only an explicit false adds the id. True or null removes it, so switching back before
        // the page is seen cancels the pending cache removal.
        if (eventViewModel.isGoing == false){
            eventsNotGoingIdSet.add(eventViewModel.id)
        } else {
            eventsNotGoingIdSet.removeIf { it == eventViewModel.id }
        }

        // The status goes to the data manager at once, while the page reload is deferred through
        // shouldUpdateOnResume.
        calendarDataManager.updateEventStatus(eventViewModel)

        shouldUpdateOnResume = true
    }

    @Subscribe
    fun onEvent(event: ExchangeDeletedEvent)
    {
        // Refreshes from the cache without clearing it.
        refresh(true)
    }
}
