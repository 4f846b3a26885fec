/*
 * Defines the contract between the timeline settings screen and its presenter: the presenter
 * handles setup and lifecycle, and the view only shows items and a title.
 */
package com.dranotra.mobile.app.module.settings.timeline

import com.dranotra.mobile.app.common.adapter.ViewItem

interface TimelineSettingsMVPInterfaces {
    interface Presenter {
        fun setupSettings()
        fun attachView(view: View)
        fun detachView()
        fun resumed()
    }

    interface View {
        fun setViewItems(views: List<ViewItem>)
        fun setToolbarTitle(titleResId: Int)
    }
}
