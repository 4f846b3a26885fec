/*
 * Defines the contract between the event details screen and its presenter: the presenter pushes
 * header state and dialogs into the View, and the View reports lifecycle steps, header button taps
 * and attendance choices to the Presenter.
 */
package com.dranotra.mobile.app.module.events.details

import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

import java.util.Date

interface EventDetailsMVPInterfaces {

    interface View {
        fun updateHeaderImage(imgURL: String?)
        fun updateHeaderDate(startDate: Date, endDate: Date?, isFullDay: Boolean)
        fun updateHeaderTitle(name: String, textColorRes: Int)

        fun showHeaderExtraInfo(shouldShow: Boolean = true)
        fun updateHeaderEventCanceledExtraInfo()
        /**
         * Either value may be null; the presenter passes the event's remaining spot count and
         * registration deadline unchanged.
         */
        fun updateHeaderSpotsLeftInfo(
            spotsLeft: Int?,
            deadline: Date?
        )

        fun showHeaderButton(shouldShow: Boolean = true)
        fun updateHeaderButtonNeutral()
        fun updateHeaderButtonGoing()
        fun updateHeaderButtonNotGoing()
        fun updateHeaderButtonLoading(isLoading: Boolean)
        fun enableHeaderButton(enabled: Boolean = true)
        fun showAttendedChip()

        fun showActionSheet(sheet: ActionSheetDialog)
        fun showAlert(
            titleRes: Int? = null,
            bodyRes: Int,
            negativeBtnRes: Int? = null,
            positiveBtnRes: Int,
            positiveBtnAction: (() -> Unit)? = null
        )
    }

    interface Presenter {

        /**
         * Must come before created, because header updates made while no view is attached are
         * skipped.
         */
        fun attach(view: View)
        fun detach()

        fun created()
        fun resumed()

        fun eventButtonClicked()
        fun changeAttendanceStatus(isGoing: Boolean)
    }
}
