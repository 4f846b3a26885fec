package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

/**
 * Event card dropdown actions on the timeline.
 */
class EventDropdownActions(private val presenter: TimelinePresenter) : ActionSheetDialog.DialogActions {
    /**
     * Both answers take the same path: flag the availability as changed and let the presenter
     * decide whether the event card needs updating.
     */
    override fun onActionSelected(key: Int) {
        when (key) {
            R.string.event_going_action -> {
                presenter.updatedEventAvailability = true
                presenter.checkUpdateEventCard()
            }
            R.string.event_not_going_action -> {
                presenter.updatedEventAvailability = true
                presenter.checkUpdateEventCard()
            }
        }
    }
}
