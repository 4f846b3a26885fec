/*
 * Loads the user's notification schedule and keeps it as a mutable NotificationScheduleViewModel,
 * then turns it into the screen's list of cells. Edits from the enable switch, or from day-change
 * events received over the event bus, change this local model first and then send the whole
 * schedule back; the server's response replaces the model and redraws the list. Work is subscribed
 * on subscribeOn and results arrive on observeOn. Subscriptions are collected in disposeBag and
 * cleared on detach, so attach must precede created.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.overview

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.NotificationSchedule
import com.dranotra.mobile.app.event.NotificationScheduleDayChangeEvent
import com.dranotra.mobile.app.module.more.EmptyHeaderCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationDescriptionCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationScheduleDayCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationSwitchCell
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Defaults run requests on a new thread and deliver results on the Android main thread; other
 * schedulers can be passed in.
 */
class NotificationSchedulePresenter(
        private val userDataManager: UserDataManager,
        private val eventBus: FaBus,
        private val analytics: OTAnalytics,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()

) : NotificationScheduleMVPInterfaces.Presenter {
    /**
     * Null while detached; all view calls use ?. so late results are dropped.
     */
    private var view: NotificationScheduleMVPInterfaces.View? = null
    /**
     * clear() rather than dispose() is used on detach so the bag still accepts subscriptions after
     * a later attach.
     */
    private val disposeBag = CompositeDisposable()

    /**
     * Null until the first successful fetch; user edits mutate it in place before being sent.
     */
    private var notificationScheduleViewModel: NotificationScheduleViewModel? = null

    override fun attach(view: NotificationScheduleMVPInterfaces.View) {
        this.view = view
        // Registration lets onEvent receive NotificationScheduleDayChangeEvent while attached.
        eventBus.register(this)
    }

    override fun detach() {
        this.view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun created() {
        requestUserSchedule()
    }

    override fun resumed() {

    }

    override fun refresh() {
        requestUserSchedule()
    }

    fun requestUserSchedule() {
        // Both the success and error branches below call stopLoading, pairing with this call.
        view?.startLoading()
        val disposable = userDataManager.fetchNotificationSchedule()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.stopLoading()
                    handleScheduleResponse(it)
                }, {
                    view?.stopLoading()
                    view?.showUnknownError()
                })
        disposeBag.add(disposable)
    }

    fun updateUserSchedule() {
        // Does nothing if no schedule has been loaded yet.
        notificationScheduleViewModel?.let { localSchedule ->
            val dto = localSchedule.toNotificationScheduleDTO()
            view?.startLoading()

            val disposable = userDataManager.updateNotificationSchedule(dto)
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({
                        view?.stopLoading()
                        handleScheduleUpdateResponse(it)
                    }, {
                        view?.stopLoading()
                        // On failure the list is not redrawn and the local model keeps the edit.
                        view?.showUnknownErrorDialog()
                    })
            disposeBag.add(disposable)
        }
    }

    private fun handleScheduleResponse(notificationSchedule: NotificationSchedule) {
        this.notificationScheduleViewModel = NotificationScheduleViewModel(notificationSchedule)
        view?.updateList(createViews())
    }

    private fun handleScheduleUpdateResponse(notificationSchedule: NotificationSchedule) {
        // The server's answer replaces the local model, so the list shows what was saved.
        this.notificationScheduleViewModel = NotificationScheduleViewModel(notificationSchedule)
        view?.updateList(createViews())
    }

    private fun createViews(): List<ViewItem> {
        // Returns an empty list before any schedule is loaded.
        val viewCreatedSchedule = notificationScheduleViewModel ?: return emptyList()

        val list = mutableListOf<ViewItem>()

        val descriptionCell = NotificationDescriptionCell(R.string.notificaiton_schedule_description)
        val emptyCell = EmptyHeaderCell()
        // The toggle mutates the local model and saves it; day cells appear or disappear only when
        // the update response redraws the list.
        val switchCell = NotificationSwitchCell(R.string.notification_schedule_switch_label, viewCreatedSchedule.enabled) { enabled ->
            viewCreatedSchedule.enable(enabled)
            updateUserSchedule()
        }

        list.addAll(listOf(descriptionCell, emptyCell, switchCell))

        // Example: when enabled with seven days, the list has description, spacer, switch, spacer
        // and seven day cells (11 items); when disabled it has only the first three.
        if (viewCreatedSchedule.enabled) {
            list.add(EmptyHeaderCell())
            list.addAll(createDayCells())
        }
        return list
    }

    private fun createDayCells(): List<ViewItem> {
        val viewCreatedSchedule = notificationScheduleViewModel

        val cells = viewCreatedSchedule?.let { schedule ->
            schedule.schedules.map { dayViewModel ->
                NotificationScheduleDayCell(dayViewModel) {
                    // Passes a copy so the day screen edits its own instance; the overview's model
                    // changes only through the change event.
                    view?.openDay(dayViewModel.copy())
                }
            }
        } ?: emptyList()
        return cells
    }

    // Replaces the changed day in the local schedule and pushes the whole schedule
    @Subscribe
    fun onEvent(event: NotificationScheduleDayChangeEvent) {
        notificationScheduleViewModel?.let {
            // Matches by day value rather than identity, because the event carries the edited
            // copy.
            val index = it.schedules.indexOfFirst { model -> model.day == event.dayViewModel.day }
            it.schedules[index] = event.dayViewModel
            updateUserSchedule()
        }
    }
}
