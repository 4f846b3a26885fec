/*
 * Handles the event card's attendance sheet. The chosen label decides going or not going, the
 * choice is sent through the event data manager away from the main thread, and on success the
 * presenter is asked to check the event card.
 */
package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Event card dropdown actions on the timeline.
 */
class EventDropdownActions(private val presenter: TimelinePresenter) : ActionSheetDialog.DialogActions {
    /**
     * Both answers take the same path: send the attendance, then flag the availability as changed
     * and let the presenter decide whether the event card needs updating.
     */
    override fun onActionSelected(key: Int) {
        // Keys are the labels' string resources; any other key is ignored.
        when (key) {
            R.string.event_going_action -> submitAttendance(true)
            R.string.event_not_going_action -> submitAttendance(false)
        }
    }

    private fun submitAttendance(isGoing: Boolean) {
        // If the presenter has no event, nothing is sent.
        val eventId = presenter.event?.id ?: return
        // The request runs on a new thread and its result arrives on the main thread, where
        // presenter state is changed. A failure is only logged and changes no state.
        presenter.model.eventDataManager.changeEventAttendance(eventId, isGoing)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                presenter.updatedEventAvailability = true
                presenter.checkUpdateEventCard()
            }, { FACrashLogger.logException(it) })
    }
}
