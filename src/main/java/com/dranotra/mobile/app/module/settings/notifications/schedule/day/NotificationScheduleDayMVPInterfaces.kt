/*
 * Contract for the day schedule screen: the presenter pushes the title, list items, time picker,
 * error dialog, save button and page closing into View, and the View forwards attach and detach,
 * lifecycle events and save clicks to Presenter.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.day

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem

interface NotificationScheduleDayMVPInterfaces {
    interface View {
        fun updateToolbarTitle(@StringRes textRes: Int)
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun updateList(viewItems: List<ViewItem>)
        fun openTimePicker(
            selectedHour: Int?,
            selectedMinute: Int?,
            callback: (hour: Int, minute: Int) -> Unit
        )

        fun showSaveButton()
        fun showTimeErrorDialog(@StringRes textRes: Int)
        fun closePage()
    }

    interface Presenter {
        fun created()
        fun resumed()
        fun attach(view: View)
        fun detach()
        fun onSaveClicked()
    }
}
