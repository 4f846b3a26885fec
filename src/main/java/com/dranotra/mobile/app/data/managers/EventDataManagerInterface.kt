/*
 * Contract for event data used by the UI: paginated lists, event details, attendance changes,
 * guest lists and each event's feed. The organisation is not a parameter here.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.data.model.user.User

import io.reactivex.Single

interface EventDataManagerInterface {

    fun fetchEvents(cursor: String?, eventsFilter: EventDataManager.EventsFilter): Single<ArrayResponse<Event>>
    fun fetchEventDetails(eventId: String): Single<Event>
    fun changeEventAttendance(eventId: String, isAttending: Boolean): Single<SuccessResponse>
    /**
     * Query defaults to null but cursor has no default, so a caller that omits query must pass
     * cursor by name.
     */
    fun fetchAttendingUsers(eventId: String, filter: String, query: String? = null, cursor: String?): Single<ArrayResponse<User>>
    fun fetchEventFeed(eventId: String, cursor: String?): Single<PaginationResponse>

}
