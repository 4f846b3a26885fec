/*
 * Defines the contract between a calendar page screen and its presenter. The presenter is given
 * the view through attach and gets page lifecycle and paging callbacks: created, resumed, visible
 * to the user and selected. It drives the view through loading indicators, list and event-bubble
 * updates, dialogs and navigation to events, shifts, exchanges, profiles, weekly schedules and
 * birthday lists. detach ends the pairing.
 */
package com.dranotra.mobile.app.module.calendar.pages

import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import java.util.Date

interface CalendarPageMVPInterfaces {
    interface View {
        fun startLoading()

        fun stopLoading()

        fun updateEventList(
            views: List<ViewItem>
        )

        fun startLoadingDialog()

        fun stopLoadingDialog()

        fun showEmptyList()

        fun createActionSheet(actionSheet: ActionSheetDialog)

        fun showErrorToast(@StringRes bodyRes: Int)

        fun navigateToEvent(eventViewModel: EventViewModel)

        fun navigateToShift(shift: Shift)

        fun navigateToExchange(exchangeId: String)

        /**
         * Callers that leave out fromCalendar get false, so only calls that pass true mark the
         * profile as opened from the calendar.
         */
        fun navigateToProfile(userId: String, fromCalendar: Boolean = false)

        fun eventRemoved()

        /**
         * Receives the dates that should show an event marker.
         */
        fun updateEventBubbles(dateEventList: List<Date>)

        fun openSchedules(weekStartDate: Date)

        fun removeExchangeCell(exchangeId: String)

        fun showDialog(
            title: Int,
            body: Int,
        )

        /**
         * The negative button label defaults to dialog_cancel. The action may be null, so a dialog
         * can be shown with no callback at all.
         */
        fun showDialogWithAction(
            title: Int,
            body: Int,
            @StyleRes theme: Int,
            positiveBtnRes: Int,
            negativeButtonRes: Int = R.string.dialog_cancel,
            action: (() -> Unit)? = null,
        )

        fun navigateToBirthdayList(users: List<User>, date: Date)
    }

    interface Presenter {
        fun attach(view: View)

        fun pageCreated()

        fun pageResumed()

        fun pageVisibleToUser()

        fun pageSelected()

        fun detach()

        /**
         * Without an argument, fromCache is false.
         */
        fun refresh(fromCache: Boolean = false)
    }
}
