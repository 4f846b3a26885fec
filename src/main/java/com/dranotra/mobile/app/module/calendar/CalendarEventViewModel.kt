/*
 * Flattens one CalendarEvent into plain display fields for a calendar row. The init block switches
 * on eventType, casts data to the matching model and fills only the fields that kind uses:
 * exchange, shift, birthday users or event. Every other field keeps its default: null, false,
 * zero, or light gray for colorRes. A null eventType leaves every field at its default. All fields
 * are var, so they can still be changed after construction.
 */
package com.dranotra.mobile.app.module.calendar

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.calendar.CalendarEvent
import com.dranotra.mobile.app.data.model.calendar.EventDataType
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import java.util.Date

/**
 * shouldShowDate and topMargin are stored as given and are not touched by the init block.
 */
class CalendarEventViewModel(calendarEvent: CalendarEvent<*>, var shouldShowDate: Boolean, topMargin: Float) {

    var topMargin: Float = topMargin
    var date: Date = calendarEvent.date
    /**
     * This is the color left when no branch sets one, for example a null eventType or an exchange
     * with no matching status.
     */
    @ColorRes var colorRes = R.color.light_gray_6

    // Event properties
    var eventId: String? = null
    var isEvent = false
    var users: List<User>? = null
    var usersCount = 0

    // General properties
    @StringRes var title: Int? = null
    var name: String? = null
    var startTime: Date? = null
    var endTime: Date? = null
    var isFullDay = false
    var isMultiDay = false
    var isCanceled = false
    var strikethroughDate = false
    var isGoing = false
    var isBirthday = false
    @DrawableRes
    var badgeIconRes: Int? = null
    var isShift = false
    var location: String? = null
    var functions: String? = null

    // Exchange properties
    var isExchange = false
    var initials: String? = null
    var imageURL: String? = null
    var userId: String? = null

    init {
        when (calendarEvent.eventType) {
            EventDataType.Exchange -> {
                // Each cast assumes data matches eventType, and a mismatch throws
                // ClassCastException.
                val exchange = calendarEvent.data as Exchange
                eventId = exchange.id
                isExchange = true
                startTime = exchange.startTime
                endTime = exchange.endTime
                location = exchange.network.name
                // Builds the functions summary. A null or empty list gives null, a single function
                // gives its name, and a longer list gives the first name plus the count of the
                // rest, so three functions A, B, C give "A +2".
                functions = if (exchange.functions != null) {
                    when {
                        exchange.functions!!.isEmpty() -> {
                            null
                        }
                        exchange.functions!!.size == 1 -> {
                            exchange.functions!![0].name
                        }
                        else -> {
                            // subList(0, 1) holds only the first function, so joinToString yields
                            // a single name with no separator.
                            val subList = exchange.functions!!.subList(0, 1)
                            subList.joinToString(
                                transform = { (it.name) }
                            ) + " +${exchange.functions!!.size - subList.size}"
                        }
                    }
                } else {
                    null
                }
                initials = exchange.user.initials
                name = exchange.user.fullName
                imageURL = exchange.user.profileImageUrl
                // Only the first true status applies. If none is true, title and badgeIconRes stay
                // null and colorRes stays light gray.
                when {
                    exchange.isOpen -> {
                        title = R.string.calendar_exchange_open_title
                        badgeIconRes = R.drawable.ic_calendar_refresh
                        colorRes = R.color.ot_cyan
                        strikethroughDate = false
                    }
                    exchange.isPending -> {
                        title = R.string.calendar_exchange_pending_title
                        badgeIconRes = R.drawable.ic_calendar_refresh
                        colorRes = R.color.ot_orange
                        strikethroughDate = false
                    }
                    exchange.isApproved -> {
                        title = R.string.calendar_exchange_approved_title
                        badgeIconRes = R.drawable.ic_calendar_filled
                        colorRes = R.color.ot_green
                        strikethroughDate = false
                    }
                    // Rejected and expired exchanges are the only ones whose date is struck
                    // through.
                    exchange.isRejected -> {
                        title = R.string.calendar_exchange_rejected_title
                        badgeIconRes = R.drawable.ic_calendar_filled
                        colorRes = R.color.ot_red
                        strikethroughDate = true
                    }
                    exchange.isExpired -> {
                        title = R.string.calendar_exchange_expired_title
                        badgeIconRes = R.drawable.ic_time
                        colorRes = R.color.ot_red
                        strikethroughDate = true
                    }
                }
                // Set after the status block whether or not a status matched.
                userId = exchange.user.id
            }
            EventDataType.Shift -> {
                val shift = calendarEvent.data as Shift
                eventId = shift.id
                isShift = true
                startTime = shift.startTime
                endTime = shift.endTime
                // The internal network name is preferred, and the external name is used only when
                // there is no network or its name is null.
                location = shift.network?.name ?: shift.externalNetworkName
                functions = shift.function?.name ?: shift.externalFunctionName
                colorRes = R.color.ot_blue
                title = R.string.calendar_shift_title
                strikethroughDate = false
            }
            EventDataType.Users -> {
                // The element type is not checked here, so a list of another type fails only when
                // its items are read as User.
                val birthdays = calendarEvent.data as ArrayList<User>
                isBirthday = true
                users = birthdays
                // For birthdays the count always equals the list size.
                usersCount = birthdays.count()
                badgeIconRes = R.drawable.ic_birthday_cake
                colorRes = R.color.ot_indigo
                title = R.string.calendar_birthday_title
                strikethroughDate = false
            }
            EventDataType.Event -> {
                val event = calendarEvent.data as Event
                eventId = event.id
                isEvent = true
                users = event.goingUsers?.usersPreview
                // The count comes from goingUsers.count rather than from the preview list, so
                // usersCount need not equal the size of users.
                usersCount = event.goingUsers?.count ?: 0
                colorRes = R.color.ot_purple
                title = R.string.calendar_event_title
                name = event.name
                startTime = event.starDate
                endTime = event.endDate
                isFullDay = event.isFullDayEvent
                // An event is multi-day when it has an end time on a different day from its start.
                // With no end time it is never multi-day.
                isMultiDay = if (endTime != null) !DateHelper.isSameDay(endTime!!, event.starDate) else false
                isCanceled = event.isCanceled
                strikethroughDate = event.isCanceled
                // A null isGoing counts as not going.
                isGoing = event.isGoing ?: false
            }
            // No fields are set, so the row shows only the defaults.
            null -> {}
        }
    }
}
