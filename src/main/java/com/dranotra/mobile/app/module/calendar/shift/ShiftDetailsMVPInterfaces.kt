/*
 * Contract between the shift details fragment and its presenter. The fragment drives the Presenter
 * lifecycle, calling attachView, then created, resumed, and finally detachView. The presenter
 * answers through View to fill the list, set up the button and navigate.
 */
package com.dranotra.mobile.app.module.calendar.shift

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import java.util.Date

interface ShiftDetailsMVPInterfaces {

    interface View {
        fun setupList(
            viewItems: List<ViewItem>,
        )

        /**
         * The defaults let the presenter pass only what changes, as in setupButton(isVisible =
         * false).
         */
        fun setupButton(
            @StringRes buttonText: Int? = null,
            action: (() -> Unit)? = null,
            isVisible: Boolean = true,
        )

        fun navigateToExchange(exchangeId: String, networkId: String)
        fun navigateToNewExchange(
            shiftId: String?,
            startTime: Date,
            endTime: Date?,
            networkId: String?,
            functionId: String?,
            notes: String?,
            fromPMTSchedule: Boolean,
        )
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun resumed()
    }
}
