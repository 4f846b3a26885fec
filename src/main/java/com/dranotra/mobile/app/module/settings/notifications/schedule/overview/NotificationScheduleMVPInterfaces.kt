/*
 * Defines the contract between the schedule screen and its presenter. View receives loading state,
 * list content, day navigation and errors, and Presenter receives lifecycle calls: attach,
 * created, resumed, refresh and detach.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.overview

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel

interface NotificationScheduleMVPInterfaces {
    interface View {
        fun startLoading()

        fun stopLoading()

        fun updateList(viewItems: List<ViewItem>)

        fun appendItems(viewItems: List<ViewItem>)

        fun openDay(dayScheduleViewModel: NotificationScheduleViewModel.NotificationDayScheduleViewModel)

        fun showUnknownError()

        fun showUnknownErrorDialog()
    }

    interface Presenter {
        fun attach(view: View)

        fun detach()

        fun created()

        fun resumed()

        fun refresh()
    }
}
