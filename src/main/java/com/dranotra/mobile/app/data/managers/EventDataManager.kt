/*
 * Thin wrappers over ApiService for events. Each call reads the current organisation's id from
 * UserDataManager at the time of the call. The list endpoints (events, guests and feed) also get a
 * fixed page size and pass the caller's cursor through as the next-page token. fetchEventDetails
 * unwraps the response and returns only its data. No state is kept between calls.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.events.EventAttendanceDTO
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.data.model.user.User

import io.reactivex.Single

import java.io.Serializable

@Suppress("EXPERIMENTAL_FEATURE_WARNING")
class EventDataManager(private val apiService: ApiService, private val userDataManager: UserDataManager, private val commonStore: CommonStore) :
    EventDataManagerInterface {

    companion object {
        /**
         * Page size sent with every paginated request in this class.
         */
        private const val paginationLimit = 20
    }
    /**
     * The filter's text is sent as the timeframe, so the list holds either upcoming or past
     * events.
     */
    override fun fetchEvents(
        cursor: String?,
        eventsFilter: EventsFilter
    ): Single<ArrayResponse<Event>> = apiService.fetchEvents(
        organisationId = userDataManager.getCurrentOrganisation().id,
        timeframe = eventsFilter.text,
        limit = paginationLimit,
        next = cursor
    )

    /**
     * Wraps the boolean in a DTO as the request body, so the same call both marks and clears
     * attendance.
     */
    override fun changeEventAttendance(eventId: String, isAttending: Boolean): Single<SuccessResponse> =
        apiService.changeEventAttendance(userDataManager.getCurrentOrganisation().id, eventId, EventAttendanceDTO(isAttending))

    /**
     * The filter and optional search query are passed through unchanged to the guests endpoint.
     */
    override fun fetchAttendingUsers(eventId: String, filter: String, query: String?, cursor: String?): Single<ArrayResponse<User>> =
        apiService.fetchEventGuests(userDataManager.getCurrentOrganisation().id, eventId, filter, query, paginationLimit, cursor)

    override fun fetchEventFeed(eventId: String, cursor: String?): Single<PaginationResponse> =
        apiService.fetchEventFeed(userDataManager.getCurrentOrganisation().id, eventId, paginationLimit, cursor)


    override fun fetchEventDetails(eventId: String): Single<Event> =
        apiService.fetchEventDetails(
            organisationId = userDataManager.getCurrentOrganisation().id,
            eventId = eventId
        ).map { it.data }

    /**
     * Each constant's text matches its name and is the exact value sent to the API.
     */
    enum class EventsFilter(val text: String) : Serializable {
        UPCOMING("UPCOMING"),
        PAST("PAST")
    }
}
