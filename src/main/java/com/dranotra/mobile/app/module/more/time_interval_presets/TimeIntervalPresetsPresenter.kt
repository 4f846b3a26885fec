/*
 * Drives a screen of preset time spans that works in one of two modes: picking when a status
 * clears, or pausing notifications (do not disturb). In both modes a tapped preset ends in
 * onDateSelected, either directly or after the view's date-time picker. In status mode that posts
 * a ClearAfterDateChangedEvent and closes the page. In do-not-disturb mode the list is only built
 * after the user's notification status is fetched, and a chosen date is sent to UserDataManager
 * before an event is posted. Rx work is subscribed on subscribeOn, delivered on observeOn, and
 * tracked in disposeBag until detach.
 */
package com.dranotra.mobile.app.module.more.time_interval_presets

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.NotificationStatus
import com.dranotra.mobile.app.data.util.addMonths
import com.dranotra.mobile.app.event.ClearAfterDateChangedEvent
import com.dranotra.mobile.app.event.NotificationsPausedDateChangedEvent
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusSettingViewModel
import com.dranotra.mobile.app.module.more.time_interval_presets.cells.NotificationStatusCell
import com.dranotra.mobile.app.module.more.time_interval_presets.cells.TimeIntervalPresetCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * The defaults run UserDataManager calls on a new thread and deliver results on the Android main
 * thread, so view methods are called from the main thread unless other schedulers are passed.
 */
class TimeIntervalPresetsPresenter(
    private val pageType: TimeIntervalPresetsFragment.TimeIntervalPresetsType,
    private val userDataManager: UserDataManager,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : TimeIntervalPresetsMVPInterfaces.Presenter {
    
    /**
     * Every use goes through ?. so calls made before attach or after detach, including late Rx
     * callbacks, touch no view.
     */
    private var view: TimeIntervalPresetsMVPInterfaces.View? = null
    /**
     * Cleared rather than disposed in detach, so the same bag can still collect work after a later
     * attach.
     */
    private val disposeBag = CompositeDisposable()

    override fun attach(view: TimeIntervalPresetsMVPInterfaces.View?) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        eventBus.unregister(this)
        // Clearing cancels pending fetch and pause requests, so their success or error handlers
        // never run after the page goes away.
        disposeBag.clear()
    }

    override fun created() {
        setupViews()
    }

    override fun resumed() {
        // Only do-not-disturb mode reacts to resume: with system notifications on, the toolbar and
        // list are rebuilt and the status is fetched again; with them off, the error is shown and
        // the old list stays.
        if (pageType == TimeIntervalPresetsFragment.TimeIntervalPresetsType.DO_NOT_DISTURB) {
            if (view?.areSystemNotificationsEnabled() == true) {
                setupViews()
            } else {
                view?.showSystemNotificationsDisabledError()
            }
        }
    }

    override fun refresh() {
        setupViews()
    }

    override fun onDateSelected(date: Date?) {
        when (pageType) {
            TimeIntervalPresetsFragment.TimeIntervalPresetsType.STATUS -> {
                // A null date here comes from the do-not-clear preset and is posted as is.
                eventBus.post(ClearAfterDateChangedEvent(date))
                view?.closePage()
            }
            // Any other page type ignores the selection.
            TimeIntervalPresetsFragment.TimeIntervalPresetsType.DO_NOT_DISTURB -> pauseNotifications(date)
            else -> {}
        }
    }

    private fun setupViews() {
        when (pageType) {
            TimeIntervalPresetsFragment.TimeIntervalPresetsType.STATUS -> {
                view?.setupToolbar(R.string.clear_after_title)
                // Status mode shows a fixed list of seven presets, built without any request. The
                // -1 and 0 durations are told apart only through each model's durationTextRes,
                // which mapToPresetCells checks for the custom and do-not-clear labels.
                view?.updateList(mapToPresetCells(listOf(
                    StatusSettingViewModel(durationInSeconds = -1),
                    StatusSettingViewModel(durationInSeconds = 1800),
                    StatusSettingViewModel(durationInSeconds = 3600),
                    StatusSettingViewModel(durationInSeconds = 14400),
                    StatusSettingViewModel(untilEndOfDay = true),
                    StatusSettingViewModel(untilEndOfWeek = true),
                    StatusSettingViewModel(durationInSeconds = 0)
                )))
            }
            TimeIntervalPresetsFragment.TimeIntervalPresetsType.DO_NOT_DISTURB -> {
                view?.setupToolbar(R.string.pause_notifications_title)
                fetchNotificationStatus()
            }
            else -> {}
        }
    }

    private fun fetchNotificationStatus() {
        // Checked again here because created and refresh reach this path without the check that
        // resumed makes.
        if (view?.areSystemNotificationsEnabled() == true) { // Notifications are enabled
            view?.startLoading()
            val disposable = userDataManager.fetchNotificationStatus()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.stopLoading()
                    handleNotificationStatusResponse(it)
                }, {
                    view?.stopLoading()
                    view?.showUnknownError()
                })
            disposeBag.add(disposable)
        } else { // Notifications are disabled
            view?.showSystemNotificationsDisabledError()
        }
    }

    private fun handleNotificationStatusResponse(notificationStatus: NotificationStatus) {
        val items = mutableListOf<ViewItem>()

        // Each test uses == false, so a null flag does not count as off: the error and early
        // return happen only when all three flags are explicitly false and no next start time is
        // set.
        if (notificationStatus.notificationsEnabled == false
            && notificationStatus.snoozeEnabled == false
            && notificationStatus.schedulePaused == false
            && notificationStatus.nextNotificationStartTime == null) {
            view?.showPauseNotificationsError()
            return
        }

        // Snooze takes precedence. A snoozed status with a snoozeUntil date gets a resume cell
        // that calls pauseNotifications with no date. Otherwise, notifications being off while the
        // schedule is not paused gives a cell dated at nextNotificationStartTime that pauses the
        // schedule. A missing date adds no cell.
        if (notificationStatus.snoozeEnabled == true) {
            notificationStatus.snoozeUntil?.let { until ->
                items.add(NotificationStatusCell(
                    titleRes = R.string.resume_notifications_title_label,
                    subtitleRes = R.string.resume_notifications_subtitle_label,
                    date = until
                ) { pauseNotifications() })
            }
        } else if (notificationStatus.notificationsEnabled == false
            && notificationStatus.schedulePaused == false) {
            notificationStatus.nextNotificationStartTime?.let { nextNotificationStartTime ->
                items.add(NotificationStatusCell(
                    titleRes = R.string.resume_notifications_title_label,
                    subtitleRes = R.string.resume_notifications_subtitle_label,
                    date = nextNotificationStartTime
                ) { pauseNotificationSchedule() })
            }
        }

        // These presets always follow the optional resume cell. Unlike status mode there is no -1
        // entry, and the end-of-day and end-of-week entries set futureNameModifier.
        items.addAll(mapToPresetCells(listOf(
            StatusSettingViewModel(
                durationInSeconds = 1800
            ),
            StatusSettingViewModel(
                durationInSeconds = 3600
            ),
            StatusSettingViewModel(
                durationInSeconds = 14400
            ),
            StatusSettingViewModel(
                untilEndOfDay = true,
                futureNameModifier = true
            ),
            StatusSettingViewModel(
                untilEndOfWeek = true,
                futureNameModifier = true
            ),
            StatusSettingViewModel(
                durationInSeconds = 0
            )
        )))
        view?.updateList(items)
    }

    /**
     * The same date, which may be null, is posted in the event after a successful pause; on error
     * the page stays open.
     */
    private fun pauseNotifications(date: Date? = null) {
        view?.startLoadingDialog()
        val disposable = userDataManager.pauseNotifications(date)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoadingDialog()
                eventBus.post(NotificationsPausedDateChangedEvent(date))
                view?.closePage()
            }, {
                view?.stopLoadingDialog()
                view?.showUnknownErrorDialog()
            })
        disposeBag.add(disposable)
    }

    private fun pauseNotificationSchedule() {
        view?.startLoadingDialog()
        val disposable = userDataManager.pauseNotificationSchedule()
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                view?.stopLoadingDialog()
                // A schedule pause has no target date, so the event carries null.
                eventBus.post(NotificationsPausedDateChangedEvent(null))
                view?.closePage()
            }, {
                view?.stopLoadingDialog()
                view?.showUnknownErrorDialog()
            })
        disposeBag.add(disposable)
    }

    /**
     * Each cell's callback is routed by its label. Custom opens the picker, limited in
     * do-not-disturb mode to a date three months from now and unlimited in status mode.
     * Do-not-clear selects null. Any other preset forwards its date only when it is non-null, so a
     * tap that yields null does nothing.
     */
    private fun mapToPresetCells(presets: List<StatusSettingViewModel>): List<TimeIntervalPresetCell> = presets.map { preset ->
        TimeIntervalPresetCell(preset) { newDate: Date? ->
            when (preset.durationTextRes) {
                R.string.custom_label -> {
                    view?.openDateTimePicker(if (pageType == TimeIntervalPresetsFragment.TimeIntervalPresetsType.DO_NOT_DISTURB) {
                        addMonths(Date(), 3) // At most 3 months from now
                    } else null)
                }
                R.string.status_do_not_clear_label -> {
                    onDateSelected(null)
                }
                else -> newDate?.let { onDateSelected(it) }
            }
        }
    }
}
