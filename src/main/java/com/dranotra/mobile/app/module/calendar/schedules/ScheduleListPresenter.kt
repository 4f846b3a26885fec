/*
 * Loads and shows one week's schedules for the current organisation. created sets the toolbar to
 * the week number and starts a fetch on subscribeOn, with results delivered on observeOn. The
 * results are grouped by network name and flattened into header cells, each followed by its
 * function cells. attach must come before created or the view calls are dropped, and detach drops
 * the view and clears pending subscriptions.
 */
package com.dranotra.mobile.app.module.calendar.schedules

import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.calendar.Schedule
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.calendar.cells.FunctionCell
import com.dranotra.mobile.app.module.calendar.cells.NetworkCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * By default the fetch runs on a new thread and results reach the view on the Android main thread.
 */
class ScheduleListPresenter(
        private val weekStartDate: Date,
        private val userDataManager: UserDataManager,
        private val calendarDataManager: CalendarDataManager,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ScheduleListMVPInterfaces.Presenter {

    private var view: ScheduleListMVPInterfaces.View? = null

    /**
     * Holds each load's subscription so detach can cancel them; clear() keeps the bag reusable for
     * later loads.
     */
    private val disposeBag = CompositeDisposable()

    override fun attach(view: ScheduleListMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        view = null
        disposeBag.clear()
    }

    override fun created() {
        view?.setToolbarTitle(DateHelper.getWeekNo(weekStartDate))
        loadSchedules()
    }

    override fun refresh() {
        calendarDataManager.clearScheduleCache(weekStartDate)
        loadSchedules()
    }

    override fun resumed() {

    }

    private fun loadSchedules() {
        view?.startLoading()

        val disposable = calendarDataManager.fetchSchedules(userDataManager.currentOrganisation.id, weekStartDate)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        { schedules ->
                            view?.stopLoading()
                            handleSchedulesResponse(schedules)
                        },
                        {
                            // On error, only the loading indicator is stopped and the list shown
                            // before is left unchanged.
                            view?.stopLoading()
                        }
                )
        disposeBag.add(disposable)
    }

    private fun handleSchedulesResponse(schedules: List<Schedule>) {

        data class FunctionViewModel(
                val name: String?,
                val path: String
        )

        // Group the schedules by network name; schedules without a known network are skipped
        val scheduleData = mutableMapOf<String, MutableList<FunctionViewModel>>()
        schedules.forEach {
            /**
             * A schedule whose networkId matches no current network gives null here and is skipped
             * below.
             */
            val networkTitle = userDataManager.currentNetworks.find { network -> network.id == it.networkId }?.name
            /**
             * Only functions the user is a member of and that belong to the schedule's
             * organisation are matched; no match leaves the name null, but the schedule is still
             * listed.
             */
            val functionTitle = userDataManager.currentFunctions.filter { function -> function.isMember && function.organizationId == it.organizationId }.find { function -> function.id == it.functionId }?.name

            if (networkTitle != null) {
                val line = scheduleData.getOrPut(networkTitle) { mutableListOf() }
                line.add(FunctionViewModel(functionTitle, it.path))
            }

        }

        if (scheduleData.isEmpty()) {
            view?.showEmptyList()
            return
        }

        val models = mutableListOf<BaseCellViewModel>()

        // Network headers appear in ascending natural String order of their names.
        scheduleData.toSortedMap().forEach { pair ->
            models.add(NetworkCell(pair.key))

            // Null function names sort first; with three functions, only index 2 gets isLast set.
            pair.value.sortedBy { it.name }.forEachIndexed { index, functionViewModel ->
                val isLast = index == pair.value.size - 1
                // The view is read when the cell is tapped, so a tap after detach does nothing.
                models.add(FunctionCell(functionViewModel.name,isLast) {
                    view?.openSchedule(functionViewModel.path)
                })

            }
        }
        view?.updateList(models)
    }
}
