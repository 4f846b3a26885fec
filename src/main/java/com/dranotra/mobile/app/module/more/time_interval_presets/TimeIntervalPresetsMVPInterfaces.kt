/*
 * Defines the contract for the time-interval presets screen. The presenter receives lifecycle and
 * user events from the view. The view exposes the rendering, navigation and query methods the
 * presenter calls back.
 */
package com.dranotra.mobile.app.module.more.time_interval_presets

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import java.util.Date

interface TimeIntervalPresetsMVPInterfaces {
    interface Presenter {
        fun attach(view: View?)
        fun detach()

        fun created()
        fun resumed()
        fun refresh()
        fun onDateSelected(selectedDate: Date?)
    }

    interface View {
        fun setupToolbar(@StringRes titleRes: Int)

        fun startLoading()
        fun stopLoading()

        fun startLoadingDialog()
        fun stopLoadingDialog()

        fun closePage()

        /**
         * With a null maxDate, the picker sets no upper bound on selectable days.
         */
        fun openDateTimePicker(maxDate: Date? = null)

        fun updateList(views: List<ViewItem>)

        fun showUnknownError()
        fun showUnknownErrorDialog()

        fun showPauseNotificationsError()
        fun showSystemNotificationsDisabledError()

        fun areSystemNotificationsEnabled(): Boolean
    }
}
