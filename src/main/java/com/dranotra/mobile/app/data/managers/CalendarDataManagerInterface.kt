/*
 * Declares the calendar data contract: network reads and writes for calendar events, schedules,
 * shifts and shift exchanges return RxJava Single values. Filtering, filter selection and cache
 * upkeep are plain synchronous calls. The cache methods are keyed by the start date of a week, and
 * the filter type is nested in CalendarDataManager.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.calendar.CalendarEvent
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.calendar.ExchangeActivity
import com.dranotra.mobile.app.data.model.calendar.ExchangeComment
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.data.model.calendar.Schedule
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.calendar.add_shift.AddExchangePresenter
import com.dranotra.mobile.app.module.events.EventViewModel
import io.reactivex.Single
import java.util.Date

interface CalendarDataManagerInterface {
    fun fetchCalendarEvents(orgId: String, startDate: Date): Single<List<CalendarEvent<*>>>
    fun fetchSchedules(orgId: String, startDate: Date): Single<List<Schedule>>
    fun fetchShift(date: Date): Single<Shift?>
    /**
     * Works on a list that has already been fetched and returns the kept events synchronously,
     * without a network call.
     */
    fun filterCalendarEvents(calendarEvents: List<CalendarEvent<*>>): List<CalendarEvent<*>>
    fun filterSchedules(schedules: List<Schedule>): List<Schedule>
    fun fetchExchangeResponses(networkId: String, exchangeId: String): Single<ExchangeResponseDetails>
    /**
     * userId may be null here, but submitExchangeTakeoverReview below requires one.
     */
    fun submitExchangeAction(networkId: String, exchangeId: String, action: String, userId: String?): Single<Exchange>
    /**
     * Synchronous check on an exchange that is already loaded, with no network call. Run it before
     * calling submitExchangeTakeoverReview.
     */
    fun canUserReviewTakeoverRequestsForExchange(exchange: Exchange): Boolean
    fun submitExchangeTakeoverReview(networkId: String, exchangeId: String, action: String, userId: String): Single<Exchange>
    fun fetchExchangeUsers(networkId: String, exchangeId: String): Single<List<User>>
    fun fetchShiftAvailableUsers(networkId: String, shiftId: String): Single<List<User>>
    fun fetchActivityFeed(networkId: String, exchangeId: String, cursor: String?): Single<ArrayResponse<ExchangeActivity>>
    fun getSelectedFilters(): MutableList<String>
    /**
     * These cache methods take the start date of a week. isWeekCached can be checked before
     * fetching that week again.
     */
    fun clearScheduleCache(startDate: Date)
    fun isWeekCached(startDate: Date): Boolean
    fun clearCache()
    fun clearCacheForWeek(startDate: Date)
    fun postComment(networkId: String, exchangeId: String, message: String): Single<ExchangeComment>
    fun removeExchange(networkId: String, exchangeId: String): Single<SuccessResponse>
    /**
     * End date, values, description and shiftId are optional. The type, taken from the
     * add-exchange presenter, selects the kind of exchange that is posted.
     */
    fun postExchange(
        networkId: String,
        exchangeStartDate: Date,
        exchangeEndDate: Date?,
        type: AddExchangePresenter.FunctionsType,
        values: List<String>?,
        description: String?,
        shiftId: String?
    ): Single<Exchange>
    fun clearAllFilters()
    fun updateEventStatus(eventViewModel: EventViewModel)
    /**
     * The filters stored for the organisation and the current user; empty when none are stored.
     */
    fun setupSelectedCalendarFilters(orgId:String): List<CalendarDataManager.CalendarFilter>
    /**
     * Unlike the other exchange calls, exchangeId comes first and networkId may be null, so check
     * the argument order when calling by position.
     */
    fun fetchExchange(
        exchangeId: String,
        networkId: String?
    ): Single<Exchange>
    fun setEventFilter(filter: CalendarDataManager.CalendarFilter, value: Boolean)
    fun removeEventFromCache(eventId: String)
    fun clearCurrentFilters()
}
