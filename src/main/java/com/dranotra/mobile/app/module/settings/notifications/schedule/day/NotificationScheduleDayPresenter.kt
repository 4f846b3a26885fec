/*
 * Edits one day's notification schedule. It builds a list of description, switch and time cells
 * from the day view model, and each cell callback changes that shared model, shows the save button
 * and rebuilds the whole list. Saving posts the edited model on the event bus and closes the page.
 * attach must run before created so the title and list reach a view, and detach drops the view and
 * unregisters from the bus.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.day

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.event.NotificationScheduleDayChangeEvent
import com.dranotra.mobile.app.module.more.EmptyHeaderCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationDescriptionCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationSwitchCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationTimeCell

import io.reactivex.disposables.CompositeDisposable

class NotificationScheduleDayPresenter(val dayScheduleViewModel: NotificationScheduleViewModel.NotificationDayScheduleViewModel, private val eventBus: FaBus, private val analytics: OTAnalytics) : NotificationScheduleDayMVPInterfaces.Presenter {

    var view: NotificationScheduleDayMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    override fun attach(view: NotificationScheduleDayMVPInterfaces.View) {
        this.view = view

        // Paired with unregister in detach, so the bus keeps no reference to this presenter once
        // the view is gone.
        eventBus.register(this)


    }

    override fun resumed() {

    }

    override fun detach() {
        view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun created() {
        view?.updateToolbarTitle(dayScheduleViewModel.day.textRes)

        view?.updateList(createViews())
    }

    override fun onSaveClicked() {
        // Posts the same view model instance the cells have been changing, not a copy; the page
        // closes right after.
        eventBus.post(NotificationScheduleDayChangeEvent(dayScheduleViewModel))

        view?.closePage()
    }

    /**
     * The fixed head is description, spacer, enable switch and spacer; an enabled partial day adds
     * the all-day switch and two time cells, giving seven items.
     */
    fun createViews() : List<ViewItem> {
        val views = mutableListOf<ViewItem> (
            NotificationDescriptionCell(R.string.notificaiton_schedule_day_description),
            EmptyHeaderCell(),
            createNotificationsSwitchCell(),
            EmptyHeaderCell()
        )

        if (dayScheduleViewModel.isEnabled) {
            views.add(createAllDaySwitchCell())
        }

        if (dayScheduleViewModel.isPartial) {
            views.addAll(createTimeSelectorCells())
        }

        return views
    }

    private fun createNotificationsSwitchCell() : ViewItem {
        return NotificationSwitchCell(R.string.notification_schedule_day_switch_label, dayScheduleViewModel.isEnabled) { toggle ->
            view?.showSaveButton()
            // Re-enabling passes back the current start and end times, whatever they are.
            if (toggle) dayScheduleViewModel.updateTimes(dayScheduleViewModel.startTime, dayScheduleViewModel.endTime)
            else dayScheduleViewModel.disableSchedule()

            view?.updateList(createViews())
        }
    }

    private fun createAllDaySwitchCell() : ViewItem {
        return NotificationSwitchCell(R.string.notification_all_day_switch_label, dayScheduleViewModel.isAllDay) { toggle ->
            view?.showSaveButton()
            if (toggle) dayScheduleViewModel.enableAllDay()
            else dayScheduleViewModel.enablePartial()

            view?.updateList(createViews())
        }
    }

    private fun createTimeSelectorCells() : List<ViewItem> {
        // updateTimes() with no arguments runs when either time is null, before the non-null reads
        // below rely on both being set.
        if (dayScheduleViewModel.startTime == null || dayScheduleViewModel.endTime == null) {
            dayScheduleViewModel.updateTimes()
        }

        // Times are kept as "HH:mm" strings
        val startTime = dayScheduleViewModel.startTime!!
        // For "07:30" this gives hour 7 and minute 30; a string without a colon or digits throws
        // here.
        val startTimeHour = Integer.parseInt(startTime.split(":")[0])
        val startTimeMinute = Integer.parseInt(startTime.split(":")[1])

        val endTime = dayScheduleViewModel.endTime!!
        val endTimeHour = Integer.parseInt(endTime.split(":")[0])
        val endTimeMinute = Integer.parseInt(endTime.split(":")[1])

        val startTimePicker = NotificationTimeCell(R.string.notification_start_time_label, startTime) {
            // The bounds captured here come from the last list build, and every accepted change
            // rebuilds the list, so they match the model.
            view?.openTimePicker(startTimeHour, startTimeMinute) { hour, minute ->
                if (hour > endTimeHour ||
                        (hour == endTimeHour && minute >= endTimeMinute)) {
                    view?.showTimeErrorDialog(R.string.start_time_error_dialog_body)

                } else {
                    // Zero-pads both parts back into "HH:mm", so hour 9 and minute 5 become
                    // "09:05".
                    dayScheduleViewModel.updateTimes(
                            "${(if (hour < 10) "0" else "")}${(hour)}:${(if (minute < 10) "0" else "")}${minute}", endTime)

                    view?.showSaveButton()

                    view?.updateList(createViews())
                }
            }
        }

        val endTimePicker = NotificationTimeCell(R.string.notification_end_time_label, endTime) {
            view?.openTimePicker(endTimeHour, endTimeMinute) { hour, minute ->
                if (hour < startTimeHour ||
                        (hour == startTimeHour && minute <= startTimeMinute)) {
                    view?.showTimeErrorDialog(R.string.end_time_error_dialog_body)

                } else {
                    dayScheduleViewModel.updateTimes(startTime,
                            "${(if (hour < 10) "0" else "")}${(hour)}:${(if (minute < 10) "0" else "")}${minute}")

                    view?.showSaveButton()

                    view?.updateList(createViews())
                }
            }
        }

        return listOf(startTimePicker, endTimePicker)
    }
}
