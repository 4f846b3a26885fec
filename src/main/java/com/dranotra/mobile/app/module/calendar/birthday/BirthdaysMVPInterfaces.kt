/*
 * Contract for the birthday screen: the presenter is attached, asked to build items once, then
 * detached, while the view only renders and navigates.
 */
package com.dranotra.mobile.app.module.calendar.birthday

import com.dranotra.mobile.app.common.adapter.ViewItem

interface BirthdaysMVPInterfaces {
    interface Presenter {
        fun attach(view: View)
        fun detach()

        fun created()
    }

    interface View {
        fun setupList(viewItems: List<ViewItem>)
        fun navigateToProfile(userId: String)
    }
}
