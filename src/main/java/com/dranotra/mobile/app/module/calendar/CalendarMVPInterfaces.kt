/*
 * Contract between the calendar screen and its presenter: the presenter fills the view's filter
 * bar and answers a flag the view reads for its new-exchange action.
 */
package com.dranotra.mobile.app.module.calendar

import kotlin.Pair

interface CalendarMVPInterfaces {
    interface View {
        fun updateFilterBar(
            withAll: Boolean,
            filterItems: List<Pair<Int, Boolean>>,
            filterActions: (Int, Boolean) -> Unit,
        )
    }

    interface Presenter {
        fun attachView(view: View)
        fun created()
        fun detachView()
        fun hasFlexchange(): Boolean
    }
}
