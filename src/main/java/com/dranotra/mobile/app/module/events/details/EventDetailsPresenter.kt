/*
 * Drives the event details header from an EventViewModel and changes the user's attendance through
 * the event data manager. created draws every header part once. After a successful attendance
 * change or a recognised 403 error, the presenter edits the view model in place, redraws the extra
 * info and button, and posts an EventAttendanceStatusChangeEvent on the bus. The view reference
 * and bus registration last from attach to detach, and detach disposes pending requests so their
 * handlers no longer run. Requests subscribe on subscribeOn and deliver results on observeOn,
 * which default to a new thread and the Android main thread.
 */
package com.dranotra.mobile.app.module.events.details

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.managers.EventDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.events.AttendanceErrorBody
import com.dranotra.mobile.app.event.EventAttendanceStatusChangeEvent
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.google.gson.Gson

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

/**
 * eventViewModel is mutated in place by attendance changes, and that same object is what gets
 * posted on the bus.
 */
class EventDetailsPresenter(
    val eventViewModel: EventViewModel,
    val openedFromCalendar: Boolean,
    val model: Model,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : EventDetailsMVPInterfaces.Presenter {

    /**
     * Null outside attach and detach; every view call is a safe call, so updates made while
     * detached are dropped.
     */
    private var view: EventDetailsMVPInterfaces.View? = null
    /**
     * clear in detach disposes in-flight requests but leaves the bag usable for a later attach.
     */
    private var disposeBag = CompositeDisposable()
    private var userDataManager: UserDataManager = model.userDataManager
    private var eventDataManager: EventDataManager = model.eventDataManager
    private var eventBus: FaBus = model.eventBus
    private var analytics: OTAnalytics = model.analytics

    override fun attach(view: EventDetailsMVPInterfaces.View) {
        this.view = view
        // Paired with unregister in detach, so each attach needs a matching detach.
        eventBus.register(this)
    }

    override fun detach() {
        this.view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    /**
     * Expects a view to be attached already; otherwise each update does nothing.
     */
    override fun created() {
        updateHeaderImage()
        updateHeaderDate()
        updateHeaderTitle()
        updateHeaderExtraInfo()
        updateHeaderButton()

        // Logged here and again in resumed, and only when the screen was opened from the calendar.
        if (openedFromCalendar) {
            analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Event)
        }
    }

    override fun resumed() {
        if (openedFromCalendar) {
            analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Event)
        }
    }

    /**
     * The sheet's selection leads back into changeAttendanceStatus, sometimes through a
     * confirmation alert first.
     */
    override fun eventButtonClicked() {
        view?.showActionSheet(createGoingActionSheet())
    }

    override fun changeAttendanceStatus(isGoing: Boolean) {
        // Choosing the state already held sends no request; a null isGoing equals neither true nor
        // false, so a user with no answer yet always sends one.
        if (eventViewModel.isGoing == isGoing) return

        // Loading is switched off at the start of both the success and the error handler.
        view?.updateHeaderButtonLoading(true)
        val disposable = eventDataManager.changeEventAttendance(
            eventViewModel.id, isGoing
        ).subscribeOn(subscribeOn).observeOn(observeOn).subscribe({
            view?.updateHeaderButtonLoading(false)
            // A completed call that reports no success leaves the view model untouched and shows
            // only the generic error.
            if (!it.success) {
                view?.showAlert(
                    titleRes = R.string.error_title_text,
                    bodyRes = R.string.unknown_error_dialog_body,
                    positiveBtnRes = R.string.dialog_ok
                )
                return@subscribe
            }

            // Read before the overwrite so the spot count below can tell a real leave from a user
            // with no answer choosing not going.
            val wasGoing = eventViewModel.isGoing
            eventViewModel.isGoing = isGoing
            updateHeaderButton()

            // The attendee list is edited only when shouldHideGuestList is false.
            if (!eventViewModel.shouldHideGuestList) {
                if (isGoing) eventViewModel.addAttendingUser(userDataManager.currentUser)
                else eventViewModel.removeAttendingUser(userDataManager.currentUser)
            }

            // The local spot count follows the change without a reload, for example 5 spots left
            // becomes 4 on going and 6 on leaving. A null count means no limit and is left
            // alone.
            eventViewModel.remainingSpotsCount?.let { oldSpotsCount ->
                if (isGoing) eventViewModel.remainingSpotsCount = oldSpotsCount - 1
                else if (wasGoing == true) eventViewModel.remainingSpotsCount = oldSpotsCount + 1
            }
            // Redraws the spots line after the count change; the button was already redrawn above.
            updateHeaderExtraInfo()

            // Posted only after all local changes, so receivers see the updated state.
            eventBus.post(EventAttendanceStatusChangeEvent(eventViewModel))
        }, {
            view?.updateHeaderButtonLoading(false)
            // Only a 403 is parsed for a reason; any other HTTP code or non-HTTP error shows the
            // generic alert.
            if (it is HttpException && it.code() == 403) {
                // A missing body, or one Gson cannot parse, returns without any alert; the only
                // visible effect is that loading has stopped.
                val body = it.response()?.errorBody()?.string() ?: return@subscribe
                val attendanceError = runCatching {
                    Gson().fromJson(body, AttendanceErrorBody::class.java)
                }.getOrNull() ?: return@subscribe
                // Checks run in order, so a body matching several reasons is handled as the first
                // of canceled, deadline exceeded, then guest list limit.
                when {
                    attendanceError.isEventCanceled() -> {
                        // Marking the event canceled makes the header hide the button and show the
                        // canceled info, unless the event is past.
                        eventViewModel.isCanceled = true
                        eventBus.post(EventAttendanceStatusChangeEvent(eventViewModel))
                        view?.showAlert(
                            bodyRes = R.string.alert_event_canceled_body,
                            positiveBtnRes = R.string.dialog_ok
                        )
                        updateHeaderExtraInfo()
                        updateHeaderButton()
                    }
                    attendanceError.isEventDeadlineExceeded() -> {
                        // Both flags are set so the extra info takes the spots and deadline
                        // branch, and the exceeded flag later makes a not-going choice ask for
                        // confirmation.
                        eventViewModel.hasRegistrationDeadline = true
                        eventViewModel.registrationDeadlineExceeded = true
                        eventBus.post(EventAttendanceStatusChangeEvent(eventViewModel))
                        view?.showAlert(
                            bodyRes = R.string.alert_event_deadline_exceeded_body,
                            positiveBtnRes = R.string.dialog_ok
                        )
                        updateHeaderExtraInfo()
                        updateHeaderButton()
                    }
                    attendanceError.isEventGuestListLimitReached() -> {
                        // Zero spots and canAttend false disable the button unless the user is
                        // already going.
                        eventViewModel.hasMaxAvailableSpots = true
                        eventViewModel.remainingSpotsCount = 0
                        eventViewModel.canAttend = false
                        eventBus.post(EventAttendanceStatusChangeEvent(eventViewModel))
                        view?.showAlert(
                            bodyRes = R.string.alert_event_guest_list_limit_reached_body,
                            positiveBtnRes = R.string.dialog_ok
                        )
                        updateHeaderExtraInfo()
                        updateHeaderButton()
                    }
                    else -> view?.showAlert(
                        titleRes = R.string.error_title_text,
                        bodyRes = R.string.unknown_error_dialog_body,
                        positiveBtnRes = R.string.dialog_ok
                    )
                }
            } else {
                view?.showAlert(
                    titleRes = R.string.error_title_text,
                    bodyRes = R.string.unknown_error_dialog_body,
                    positiveBtnRes = R.string.dialog_ok
                )
            }
        }).also { disposeBag.add(it ) }
    }

    private fun updateHeaderImage() {
        view?.updateHeaderImage(eventViewModel.imageUrl)
    }

    private fun updateHeaderDate() {
        view?.updateHeaderDate(
            eventViewModel.startDate,
            eventViewModel.endDate,
            eventViewModel.isFullDayEvent
        )
    }

    private fun updateHeaderTitle() {
        view?.updateHeaderTitle(
            eventViewModel.name,
            if (eventViewModel.isPastEvent) R.color.gray
            else R.color.dark_gray_6
        )
    }

    /**
     * Branch order sets priority: a past event hides the extra info even when canceled, and a
     * canceled event shows the canceled text instead of spots. Example: a future event with
     * hasMaxAvailableSpots and 3 remaining spots shows the spots info with its deadline, which may
     * be null.
     */
    private fun updateHeaderExtraInfo() {
        when {
            eventViewModel.isPastEvent -> view?.showHeaderExtraInfo(false)
            eventViewModel.isCanceled -> {
                view?.showHeaderExtraInfo(true)
                view?.updateHeaderEventCanceledExtraInfo()
            }
            eventViewModel.hasMaxAvailableSpots ||
                    eventViewModel.hasRegistrationDeadline -> {
                view?.showHeaderExtraInfo(true)
                view?.updateHeaderSpotsLeftInfo(
                    eventViewModel.remainingSpotsCount,
                    eventViewModel.registrationDeadline
                )
            }
            else -> view?.showHeaderExtraInfo(false)
        }
    }

    private fun updateHeaderButton() {
        when {
            // Past events and events without a guest list get no button; if the user is going, the
            // attended chip is shown instead.
            eventViewModel.isPastEvent || !eventViewModel.withGuestList -> {
                view?.showHeaderButton(false)
                if (eventViewModel.isGoing == true) view?.showAttendedChip()
            }
            else -> {
                // A canceled event hides the button but it is still styled and enabled below, so
                // the state is correct if it is shown again.
                view?.showHeaderButton(!eventViewModel.isCanceled)
                when {
                    eventViewModel.isGoing == null -> view?.updateHeaderButtonNeutral()
                    eventViewModel.isGoing == true -> view?.updateHeaderButtonGoing()
                    eventViewModel.isGoing == false -> view?.updateHeaderButtonNotGoing()
                }
                // A going user can always open the sheet, even when canAttend is false, so leaving
                // a full event stays possible.
                view?.enableHeaderButton(
                    eventViewModel.canAttend || eventViewModel.isGoing == true
                )
            }
        }
    }


    // dialogs

    private fun createGoingActionSheet(): ActionSheetDialog {
        val dialog = ActionSheetDialog()
        // Keys are string resources used both as option labels and as the key passed back to
        // onActionSelected; values are the icons.
        val options = mutableMapOf<Int, Int?>()
        options[R.string.event_going_action] = R.drawable.ic_checkmark_round_filled
        options[R.string.event_not_going_action] = R.drawable.ic_cross_round_filled

        dialog.setUpDialog(
            titleRes = R.string.event_action_sheet_title,
            options = options,
            dialogActions = object: ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    when (key) {
                        R.string.event_going_action -> changeAttendanceStatus(true)
                        R.string.event_not_going_action -> {
                            // Leaving a going registration after the deadline first shows a
                            // confirmation whose positive button sends the request; any other
                            // not-going choice sends it directly.
                            if (eventViewModel.registrationDeadlineExceeded && eventViewModel.isGoing == true) {
                                view?.showAlert(
                                    titleRes = R.string.alert_not_going_title,
                                    bodyRes = R.string.alert_not_going_body,
                                    negativeBtnRes = R.string.alert_not_going_negative_btn,
                                    positiveBtnRes = R.string.alert_not_going_positive_btn,
                                    positiveBtnAction = { changeAttendanceStatus(false) }
                                )
                            } else {
                                changeAttendanceStatus(false)
                            }
                        }
                    }
                }
            }
        )
        return dialog
    }
}
