/*
 * Defines the contract between the weekly schedule list screen and its presenter. The presenter,
 * once attached, sets the title, loading and empty states, list contents and opens schedule URLs.
 */
package com.dranotra.mobile.app.module.calendar.schedules

import com.dranotra.mobile.app.common.adapter.ViewItem

interface ScheduleListMVPInterfaces {
    interface View {
        fun setToolbarTitle(weekNumber: String)

        fun startLoading()

        fun stopLoading()

        fun showEmptyList()

        fun updateList(viewItems: List<ViewItem>)

        fun openSchedule(pdfURL: String)
    }

    /**
     * The fragment calls attach, then created, then resumed on each resume, and detach in
     * onDestroy.
     */
    interface Presenter {
        fun attach(view: View)

        fun created()

        fun resumed()

        fun refresh()

        fun detach()
    }
}
