/*
 * Wraps an Event in a parcelable holder that copies its fields once at construction and derives
 * display flags from them, such as whether the user can still attend. The attendee preview list
 * and going count can then be changed through addAttendingUser and removeAttendingUser.
 */
package com.dranotra.mobile.app.module.events

import android.os.Parcelable
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import kotlinx.parcelize.Parcelize

@Parcelize
class EventViewModel(val event: Event) : Parcelable {

    val withActionButton: Boolean = false

    val id = event.id
    val name = event.name
    val description = event.description
    val isFullDayEvent = event.isFullDayEvent
    val startDate = event.starDate
    val endDate = event.endDate
    val imageUrl = event.headerImageUrl

    var isGoing = event.isGoing
    var isCanceled = event.isCanceled
    var noOfGoingUsers = event.goingUsers?.count
    var hasRegistrationDeadline = event.settings?.registrationDeadline != null
    var hasMaxAvailableSpots = event.remainingSpotsCount != null
    var remainingSpotsCount = event.remainingSpotsCount
    val registrationDeadline = event.settings?.registrationDeadline
    /**
     * False when there is no deadline; otherwise DateHelper decides, and only once when the object
     * is built.
     */
    var registrationDeadlineExceeded = event.settings?.registrationDeadline?.let { DateHelper.isDateInThePast(it) } ?: false
    var shouldHideGuestList = event.settings?.hideGuestList == true
    /**
     * Attendance is blocked when no spots remain (a count of 0 or -1) or the deadline has passed;
     * a null count means no spot limit. Evaluated once, so later changes to remainingSpotsCount do
     * not update it.
     */
    var canAttend: Boolean = when {
        remainingSpotsCount != null && remainingSpotsCount!! <= 0 -> false
        registrationDeadlineExceeded -> false
        else -> true
    }
    val webLink = event.webLink
    val location = event.location
    val usersPreview = event.goingUsers?.usersPreview ?: arrayListOf()
    val onlyAdminsCanPost = event.settings?.onlyAdminsCanPost ?: false
    val canPostInFeed = event.actions.canPost
    val isPastEvent = event.isPast ?: false
    val withGuestList =  event.settings?.disableGuestList == false

    /**
     * Prefers the location name and falls back to its address; null when neither is available.
     */
    val computedLocation
        get() = location?.name ?: location?.address

    /**
     * A missing end date counts as a single-day event.
     */
    val isMultipleDayEvent
        get() = event.endDate != null && !DateHelper.isSameDay(event.starDate, event.endDate)

    fun addAttendingUser(user: User) {
        usersPreview.add(user)
        // A null count becomes 1.
        this.noOfGoingUsers = this.noOfGoingUsers?.plus(1) ?: 1
    }

    fun removeAttendingUser(user: User) {
        // Matches by id, not object identity, and removes only the first match.
        val userIndex = usersPreview.indexOfFirst { user.id == it.id }
        if (userIndex > -1) {
            usersPreview.removeAt(userIndex)
        }
        // Decremented whether or not the user was found in the preview; a null count stays null.
        this.noOfGoingUsers = this.noOfGoingUsers?.minus(1)
    }
}
