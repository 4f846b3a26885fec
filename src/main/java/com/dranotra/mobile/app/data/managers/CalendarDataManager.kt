/*
 * Caches a calendar's week-by-week events and schedules from the API, tracks the user's selected
 * calendar filters, and handles shift exchange actions. Events are cached per week under a key
 * built from the week's start and end date strings. Schedules are cached under a
 * week-number-plus-year key. Mutating API calls (exchange actions, takeover reviews, deletions,
 * event status changes) patch the cached lists in place so already-loaded weeks stay current
 * without a refetch. Filters live in an in-memory set that is persisted through CommonStore per
 * organisation and user, and that set drives filterCalendarEvents.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.model.calendar.CalendarEvent
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.calendar.ExchangeActivity
import com.dranotra.mobile.app.data.model.calendar.ExchangeActivityCommentDTO
import com.dranotra.mobile.app.data.model.calendar.ExchangeComment
import com.dranotra.mobile.app.data.model.calendar.ExchangeDTO
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.data.model.calendar.ExchangeTakeoverReviewDTO
import com.dranotra.mobile.app.data.model.calendar.Schedule
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.data.model.calendar.SubmitExchangeActionDTO
import com.dranotra.mobile.app.data.model.calendar.UserList
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.events.GoingUsers
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.calendar.add_shift.AddExchangePresenter
import com.dranotra.mobile.app.module.events.EventViewModel

import io.reactivex.Single

import java.util.Calendar
import java.util.Date

class CalendarDataManager(
    private val apiService: ApiService, private val userDataManager: UserDataManager, private val commonStore: CommonStore
) :
    CalendarDataManagerInterface {

    /**
     * Week events keyed by formatted start date + formatted end date, where the end is start + 6
     * days at 23:59:59. Lists are mutable because removeExchange and removeEventFromCache edit
     * them in place, and the list instance itself is handed out on a cache hit.
     */
    private val weekEventsMap = HashMap<String, MutableList<CalendarEvent<*>>>()
    /**
     * Week schedules keyed by week number concatenated with year, so this key does not depend on
     * the time of day of the start date, unlike the event key.
     */
    private val weekScheduleMap = HashMap<String, List<Schedule>>()

    /**
     * Currently active calendar filters; a set, so adding a filter twice has no effect. Empty
     * means no filtering.
     */
    private var filterSet: MutableSet<CalendarFilter> = mutableSetOf()

    /**
     * True when either cache holds the week, so a week with only schedules cached (or only events)
     * still counts as cached.
     */
    override fun isWeekCached(startDate: Date): Boolean {
        // Must be built the same way as in fetchCalendarEvents, or lookups for the same week miss.
        val key = DateHelper.getUTC0FormattedDate(
            startDate, DateHelper.DATE_FULL_LOCAL_FORMAT
        ) + DateHelper.getUTC0FormattedDate(
            calculateWeekEndDate(startDate), DateHelper.DATE_FULL_LOCAL_FORMAT
        )
        val scheduleKey = DateHelper.getWeekNo(startDate) + DateHelper.getYear(startDate).toString()

        return weekEventsMap.containsKey(key) || weekScheduleMap.containsKey(scheduleKey)
    }

    /**
     * Drops only the schedule entry, leaving that week's events cached.
     */
    override fun clearScheduleCache(startDate: Date) {
        val scheduleKey = DateHelper.getWeekNo(startDate) + DateHelper.getYear(startDate).toString()
        weekScheduleMap.remove(scheduleKey)
    }

    /**
     * Evicts both caches for the week; the event key only matches if startDate has the same
     * formatted value as the one used when the week was fetched.
     */
    override fun clearCacheForWeek(startDate: Date) {
        val eventKey =
            DateHelper.getUTC0FormattedDate(
                startDate, DateHelper.DATE_FULL_LOCAL_FORMAT
            ) + DateHelper.getUTC0FormattedDate(
                calculateWeekEndDate(startDate), DateHelper.DATE_FULL_LOCAL_FORMAT
            )

        val scheduleKey = DateHelper.getWeekNo(startDate) + DateHelper.getYear(startDate).toString()

        weekEventsMap.remove(eventKey)
        weekScheduleMap.remove(scheduleKey)
    }

    /**
     * Also drops the in-memory filters, but not the persisted ones in CommonStore.
     */
    override fun clearCache() {
        filterSet.clear()
        weekEventsMap.clear()
        weekScheduleMap.clear()
    }

    /**
     * Serves the cached week when present; otherwise fetches the range, drops events without data,
     * restricts them to the week, and caches the result. Only successful responses populate the
     * cache, so a failed request leaves nothing behind.
     */
    override fun fetchCalendarEvents(orgId: String, startDate: Date): Single<List<CalendarEvent<*>>> {
        val requestStartDate =
            DateHelper.getUTC0FormattedDate(startDate, DateHelper.DATE_FULL_LOCAL_FORMAT)
        val requestEndDate = DateHelper.getUTC0FormattedDate(
            calculateWeekEndDate(startDate), DateHelper.DATE_FULL_LOCAL_FORMAT
        )
        val key = requestStartDate + requestEndDate

        return if (weekEventsMap.containsKey(key)) {
            Single.just(weekEventsMap[key])
        } else {
            // The cache write happens inside map, so it only takes place when the Single is
            // subscribed and succeeds.
            apiService.fetchCalendarEventsPerWeek(orgId, requestStartDate, requestEndDate).map {
                val apiEvents: List<CalendarEvent<*>> =
                    it.data.filter { calendarEvent -> calendarEvent.data != null }
                // filterEvent also rewrites each event's date to the start time of its data, which
                // fetchShift later relies on.
                val filteredCalendarEvents: List<CalendarEvent<*>> = filterEvent(
                    apiEvents, startDate, calculateWeekEndDate(startDate)
                )
                weekEventsMap[key] = filteredCalendarEvents.toMutableList()
                return@map filteredCalendarEvents
            }
        }
    }

    /**
     * Same cache-or-fetch pattern as events but with no date filtering; the raw response list is
     * stored as is.
     */
    override fun fetchSchedules(orgId: String, startDate: Date): Single<List<Schedule>> {
        val requestWeek = DateHelper.getWeekNo(startDate)
        val requestYear = DateHelper.getYear(startDate)
        val key = requestWeek + requestYear.toString()

        return if (weekScheduleMap.containsKey(key)) {
            Single.just(weekScheduleMap[key])
        } else {
            apiService.fetchSchedulesPerWeek(orgId, requestWeek, requestYear).map {
                weekScheduleMap[key] = it.data
                return@map it.data
            }
        }
    }

    /**
     * Loads persisted filter strings for this org and user, silently dropping any that no longer
     * match a CalendarFilter value, and replaces the in-memory set.
     */
    override fun setupSelectedCalendarFilters(orgId: String): List<CalendarFilter> {
        val userId = userDataManager.currentUser.id
        val selectedFilters = commonStore.getSelectedCalendarFilters(orgId, userId)
        val calendarFilters = selectedFilters.mapNotNull { CalendarFilter.fromKey(it) }
        filterSet = calendarFilters.toMutableSet()
        return filterSet.toList()
    }

    /**
     * Looks up a shift only in the cache, never over the network. Returns a Single holding null if
     * the week isn't cached or no shift's date equals the given date exactly.
     */
    override fun fetchShift(date: Date): Single<Shift?> {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.time = date
        // Moves to the Monday of the date's week but keeps its time of day, so the key built below
        // matches only a week cached with that same formatted start.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
        val startDate = calendar.time
        val calendarEvents =
            weekEventsMap[DateHelper.getUTC0FormattedDate(
                startDate, DateHelper.DATE_FULL_LOCAL_FORMAT
            ) + DateHelper.getUTC0FormattedDate(
                calculateWeekEndDate(calendar.time),
                DateHelper.DATE_FULL_LOCAL_FORMAT
            )]
        val shift = calendarEvents?.filter {
            it.data is Shift
        }?.find {
            // Exact Date equality, so the time must match the shift's start time that filterEvent
            // wrote into date.
            it.date == date
        }?.data as? Shift

        return Single.just(shift)
    }

    /**
     * With a networkId the details are fetched directly. Without one, the network id is taken from
     * the first cached exchange with this id. If no loaded week contains it, the Single fails.
     */
    override fun fetchExchange(exchangeId: String, networkId: String?): Single<Exchange> {
        if (networkId != null) {
            return apiService.fetchExchangeDetails(networkId, exchangeId).map {
                return@map it.data
            }
        } else {
            for (entry in weekEventsMap.entries) {
                val calendarEvents = entry.value
                val exchangeNtId = (calendarEvents.filter {
                    it.data is Exchange
                }.find {
                    (it.data as Exchange).id == exchangeId
                }?.data as? Exchange)

                if (exchangeNtId != null)
                    return apiService.fetchExchangeDetails(exchangeNtId.network.id, exchangeId).map {
                        return@map it.data
                    }
            }
            return Single.error(Exception("fetch exchange exception"))
        }
    }

    /**
     * Thin pass-through that unwraps the response's data field.
     */
    override fun fetchExchangeResponses(networkId: String, exchangeId: String): Single<ExchangeResponseDetails> {
        return apiService.fetchExchangeResponses(networkId, exchangeId).map {
            return@map it.data
        }
    }

    override fun fetchActivityFeed(
        networkId: String, exchangeId: String, cursor: String?
    ): Single<ArrayResponse<ExchangeActivity>> {
        // Page size is fixed at 10; cursor is passed through for pagination, with null presumably
        // requesting the first page.
        return apiService.fetchExchangeActivities(networkId, exchangeId, 10, cursor)
    }

    /**
     * Sends the action, then copies the returned response status, counts and exchange status into
     * the cached exchange in every week that contains it. Each week's list is checked separately,
     * so an exchange cached under several weeks is updated in all of them.
     */
    override fun submitExchangeAction(
        networkId: String, exchangeId: String, action: String, userId: String?
    ): Single<Exchange> {
        val actionDTO = SubmitExchangeActionDTO(action, userId)
        return apiService.submitExchangeAction(networkId, exchangeId, actionDTO).map {
            for (entry in weekEventsMap.entries) {
                val calendarEvents = entry.value
                val currentExchange = calendarEvents.firstOrNull {
                    it.data is Exchange && (it.data as Exchange).id == exchangeId
                }?.data as Exchange?
                if (currentExchange != null) {
                    currentExchange.responseStatus = it.data.responseStatus
                    currentExchange.acceptCount = it.data.acceptCount
                    currentExchange.declineCount = it.data.declineCount
                    currentExchange.exchangeStatus = it.data.exchangeStatus
                }
            }
            return@map it.data
        }
    }

    override fun fetchExchangeUsers(networkId: String, exchangeId: String): Single<List<User>> {
        return apiService.fetchExchangeUsers(networkId, exchangeId).map {
            return@map it.data
        }
    }

    /**
     * Wraps the message in a DTO and returns the created comment from the response.
     */
    override fun postComment(networkId: String, exchangeId: String, message: String): Single<ExchangeComment> {
        val exchangeComment = ExchangeActivityCommentDTO(message)
        return apiService.postExchangeComment(networkId, exchangeId, exchangeComment).map {
            return@map it.data
        }
    }

    /**
     * Like submitExchangeAction, but only exchange status and response status are copied back into
     * the cached exchanges.
     */
    override fun submitExchangeTakeoverReview(
        networkId: String, exchangeId: String, action: String, userId: String
    ): Single<Exchange> {
        val actionDTO = ExchangeTakeoverReviewDTO(action, userId)
        return apiService.sendTakeoverReview(networkId, exchangeId, actionDTO).map {
            for (entry in weekEventsMap.entries) {
                val calendarEvents = entry.value
                val currentExchange = calendarEvents.firstOrNull {
                    it.data is Exchange && (it.data as Exchange).id == exchangeId
                }?.data as Exchange?
                if (currentExchange != null) {
                    currentExchange.exchangeStatus = it.data.exchangeStatus
                    currentExchange.responseStatus = it.data.responseStatus
                }
            }
            return@map it.data
        }
    }

    /**
     * Network-level review rights grant access outright. Function-level rights grant access when
     * the exchange has no functions, or when the user is a member of every one of its functions.
     * For example, exchange functions [a, b] with the user a member of [a, b, c] returns true,
     * while membership of only [a] returns false. Without either right the result is false.
     */
    override fun canUserReviewTakeoverRequestsForExchange(exchange: Exchange): Boolean {
        val currentNetwork = userDataManager.currentNetwork
        val currentFunctions = userDataManager.currentFunctions
        // Only functions where the user is a member count; others in currentFunctions are ignored.
        val myFunctionIds = currentFunctions.filter { it.isMember }.map { it.id }
        val networkFunctionIds = exchange.functions?.map { it.id }

        val canReviewNetworkExchangeRequests = currentNetwork.canReviewNetworkExchangeTakeoverRequests()
        val canReviewFunctionsExchangeRequests = currentNetwork.canReviewFunctionsExchangeTakeoverRequests()

        // Checking if user has network rights to review
        if (canReviewNetworkExchangeRequests) return true

        if (canReviewFunctionsExchangeRequests) {
            // Checking if current user have role to review function request with empty functions
            if (exchange.functions.isNullOrEmpty()) {
                return true
            }

            if (canReviewFunctionsExchangeRequests) {
                if (networkFunctionIds.isNullOrEmpty()) {
                    return false
                }

                // user has all ids of network functions.
                return myFunctionIds.containsAll(networkFunctionIds)
            } else {
                return false
            }
        } else {
            return false
        }
    }

    /**
     * Adds or removes one filter, then persists the whole current set for the current organisation
     * and user, so the stored list always mirrors filterSet.
     */
    override fun setEventFilter(filter: CalendarFilter, value: Boolean) {
        if (!value) {
            val f = filterSet.firstOrNull { it == filter }
            if (f != null) {
                filterSet.remove(f)
            }
        } else {
            filterSet.add(filter)
        }
        val organisationId = userDataManager.currentOrganisation.id
        val userId = userDataManager.currentUser.id
        commonStore.setSelectedCalendarFilters(
            organisationId,
            userId,
            filterSet.map { it.value })
    }

    /**
     * Empties the filters and persists an empty list for the current organisation and user only.
     */
    override fun clearCurrentFilters() {
        filterSet.clear()
        val organisationId = userDataManager.currentOrganisation.id
        val userId = userDataManager.currentUser.id
        commonStore.setSelectedCalendarFilters(
            organisationId,
            userId,
            ArrayList()
        )
    }

    /**
     * Empties the in-memory filters and calls the store's clear without any organisation or user
     * ids.
     */
    override fun clearAllFilters() {
        filterSet.clear()
        commonStore.clearSelectedCalendarFilters()
    }

    /**
     * Returns the union of matches across all active filters: an event is kept if any filter
     * accepts it. The LinkedHashSet keeps the input order and stops an event that matches two
     * filters (e.g. an exchange both open and mine) from appearing twice. ALL falls into the else
     * branch and adds nothing on its own.
     */
    override fun filterCalendarEvents(calendarEvents: List<CalendarEvent<*>>): List<CalendarEvent<*>> {
        if (filterSet.isEmpty()) {
            return calendarEvents
        }

        val result = LinkedHashSet<CalendarEvent<*>>()

        for (calendarEvent in calendarEvents) {
            for (calendarFilter in filterSet) {
                when (calendarFilter) {
                    CalendarFilter.MY_SHIFTS -> {
                        if (calendarEvent.data is Shift) {
                            result.add(calendarEvent)
                        }
                    }

                    // Matches exchanges the current user created or was approved for.
                    CalendarFilter.MY_EXCHANGES -> {
                        if (calendarEvent.data is Exchange) {
                            val exchange = calendarEvent.data as Exchange
                            if (exchange.user.id == userDataManager.currentUser.id) {
                                result.add(calendarEvent)
                            } else if (exchange.approvedUser?.id == userDataManager.currentUser.id) {
                                result.add(calendarEvent)
                            }
                        }
                    }

                    CalendarFilter.OPEN_EXCHANGES -> {
                        if (calendarEvent.data is Exchange) {
                            val exchange = calendarEvent.data as Exchange
                            if (exchange.isOpen()) {
                                result.add(calendarEvent)
                            }
                        }
                    }

                    // Pending exchanges are shown only to users who pass the takeover review
                    // rights check.
                    CalendarFilter.PENDING_EXCHANGES -> {
                        if (calendarEvent.data is Exchange) {
                            val exchange = calendarEvent.data as Exchange
                            if (exchange.isPending()) {
                                if (canUserReviewTakeoverRequestsForExchange(exchange)) {
                                    result.add(calendarEvent)
                                }
                            }
                        }
                    }

                    CalendarFilter.APPROVED_EXCHANGES -> {
                        if (calendarEvent.data is Exchange) {
                            val exchange = calendarEvent.data as Exchange
                            if (exchange.isApproved()) {
                                result.add(calendarEvent)
                            }
                        }
                    }

                    CalendarFilter.EVENTS -> {
                        if (calendarEvent.data is Event) {
                            result.add(calendarEvent)
                        }
                    }

                    // Birthday entries arrive as UserList data.
                    CalendarFilter.BIRTHDAYS -> {
                        if (calendarEvent.data is UserList) {
                            result.add(calendarEvent)
                        }
                    }

                    else -> Unit // ignore
                }
            }
        }

        return result.toList()
    }

    /**
     * Empty set is reported as the single value of ALL, so callers always get at least one entry.
     */
    override fun getSelectedFilters(): MutableList<String> {
        if (filterSet.isEmpty()) {
            return mutableListOf(CalendarFilter.ALL.value)
        }
        return filterSet.map { it.value }.toMutableList()
    }

    /**
     * Builds the exchange request and posts it. The date string is the local calendar day of the
     * start, while the exact start and end are also sent. On success the week holding the start is
     * evicted from both caches so the next fetch reloads it.
     */
    override fun postExchange(
        networkId: String,
        exchangeStartDate: Date,
        exchangeEndDate: Date?,
        type: AddExchangePresenter.FunctionsType,
        values: List<String>?,
        description: String?,
        shiftId: String?
    ): Single<Exchange> {
        val calendar = Calendar.getInstance()
        calendar.time = exchangeStartDate
        // Zeroes the time so the formatted day string comes from the local date; milliseconds are
        // left as they are.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        val normalizeExchangeDate = calendar.time

        val visibilityType = type.toString()
        // A null function list is sent as an empty list, not omitted.
        val functionsList = values ?: ArrayList()
        val exchangeLocalDateString = DateHelper.getFormattedDate(
            normalizeExchangeDate, DateHelper.DATE_FORMAT
        )
        val exchange = ExchangeDTO(
            exchangeLocalDateString,
            exchangeStartDate,
            exchangeEndDate,
            visibilityType,
            functionsList,
            description,
            shiftId
        )

        return apiService.postExchange(networkId, exchange).map {
            // Evicts using the Monday-midnight start of the exchange's week; this reaches the
            // cached entry only if that week was fetched with the same start.
            clearCacheForWeek(calculateWeekStartDate(exchangeStartDate))
            return@map it.data
        }
    }

    /**
     * After a successful delete, removes the exchange from every cached week that holds it. It
     * also clears exchangeId on the linked shift wherever that shift is cached, so the shift no
     * longer shows as exchanged.
     */
    override fun removeExchange(networkId: String, exchangeId: String): Single<SuccessResponse> {
        return apiService.deleteExchange(networkId, exchangeId).map { it ->
            for (entry in weekEventsMap.entries) {
                val calendarEvents = entry.value
                val currentExchangeIndex = calendarEvents.indexOfFirst {
                    it.data is Exchange && (it.data as Exchange).id == exchangeId
                }

                if (currentExchangeIndex >= 0) {
                    val exchangeEvent = calendarEvents[currentExchangeIndex]
                    val exchange = exchangeEvent.data as Exchange
                    val shiftId = exchange.shiftId
                    // The exchange's shiftId is read before removal, because the event is no
                    // longer reachable afterwards.
                    calendarEvents.removeAt(currentExchangeIndex)

                    // update shift exchange id value
                    if (shiftId != null) {
                        for (e in weekEventsMap.entries) {
                            val shiftCalendarEvents = e.value
                            val shiftEvent = shiftCalendarEvents.firstOrNull {
                                it.data is Shift && (it.data as Shift).id == shiftId
                            }?.data as? Shift
                            shiftEvent?.let {
                                it.exchangeId = null
                            }
                        }
                    }
                }
            }
            return@map it
        }
    }

    override fun fetchShiftAvailableUsers(networkId: String, shiftId: String): Single<List<User>> {
        return apiService.fetchShiftAvailableUsers(networkId, shiftId).map {
            return@map it.data
        }
    }

    /**
     * Removes only the first matching event found and stops, so a copy cached under another week
     * is left in place.
     */
    override fun removeEventFromCache(eventId: String) {
        for (entry in weekEventsMap.entries) {
            val key = entry.key
            val value = entry.value
            val event = value.firstOrNull {
                it.data is Event && (it.data as Event).id == eventId
            }
            if (event != null) {
                weekEventsMap[key]?.remove(event)
                return
            }
        }

    }

    /**
     * Updates going count and preview users, with a missing count treated as 0, plus the isGoing
     * flag on every cached copy of the event.
     */
    override fun updateEventStatus(eventViewModel: EventViewModel) {
        for (entry in weekEventsMap.entries) {
            val value = entry.value
            val event = value.firstOrNull {
                it.data is Event && (it.data as Event).id == eventViewModel.id
            }?.data as Event?
            if (event != null) {
                event.goingUsers = GoingUsers(
                    eventViewModel.noOfGoingUsers ?: 0, eventViewModel.usersPreview
                )
                event.isGoing = eventViewModel.isGoing
            }
        }
    }

    /**
     * Returns Monday 00:00:00.000 of the date's week, with Monday as the first day; for example
     * Wednesday 14:30 becomes the preceding Monday at midnight, and a Sunday maps back six days.
     */
    private fun calculateWeekStartDate(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.time = date
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }

    /**
     * Adds six days and sets 23:59:59, e.g. Monday 00:00 → Sunday 23:59:59. Milliseconds carry
     * over from startDate.
     */
    private fun calculateWeekEndDate(startDate: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        calendar.add(Calendar.DAY_OF_YEAR, 6)
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        return calendar.time
    }

    /**
     * Keeps events whose start falls within the inclusive start..end range. As a side effect, each
     * event's date is overwritten with the start time of its data, even for events that are then
     * dropped.
     */
    private fun filterEvent(
        calendarEvents: List<CalendarEvent<*>>, weekStartDate: Date, weekEndDate: Date
    ): List<CalendarEvent<*>> {
        return calendarEvents.filter {
            // User data and unrecognised types keep their existing date; exchanges, shifts and
            // events use their own start time.
            val datetime = when (it.data) {
                is Exchange -> (it.data as Exchange).startTime
                is Shift -> (it.data as Shift).startTime
                is User -> it.date
                is Event -> (it.data as Event).starDate
                else -> it.date
            }

            it.date = datetime

            // Filter dates based on week start / end date provided
            return@filter it.date in weekStartDate..weekEndDate
        }
    }

    // No filtering is applied to schedules
    override fun filterSchedules(schedules: List<Schedule>): List<Schedule> {
        return schedules
    }

    /**
     * Each value string is what gets persisted in CommonStore and returned by getSelectedFilters,
     * so changing one breaks matching of stored selections.
     */
    enum class CalendarFilter(val value: String) {
        ALL("All"),
        MY_SHIFTS("My shifts"),
        MY_EXCHANGES("My exchanges"),
        OPEN_EXCHANGES("Open exchanges"),
        PENDING_EXCHANGES("Pending exchanges"),
        APPROVED_EXCHANGES("Approved exchanges"),
        EVENTS("Events"),
        BIRTHDAYS("Birthdays");

        companion object {
            /**
             * Returns null for unknown strings, which setupSelectedCalendarFilters drops.
             */
            fun fromKey(key: String): CalendarFilter? {
                return values().find { it.value == key }
            }
        }
    }

}
