/*
 * Fetches the current organisation's birthdays through UserDataManager and turns them into a flat
 * list of day headers and user rows for its ViewInterface. The fragment attaches a view, calls
 * created for the first load and refresh for a forced reload, and calls detachView at the end,
 * which drops the view and clears the subscriptions held in disposeBag. Work runs on the
 * subscribeOn scheduler (a new thread by default) and results arrive on observeOn (the Android
 * main thread by default). Every view call goes through the nullable view, so results arriving
 * after detachView are ignored.
 */
package com.dranotra.mobile.app.module.colleague.birthdaylist

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.birthday.BirthdayModel
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.colleague.birthdaylist.cells.BirthdayCalendarHeaderView
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date

/**
 * Lists the upcoming birthdays of the current community by day: a header per day, then the
 * colleagues whose birthday it is.
 */
class BirthdayListPresenter(
    private val userDataManager: UserDataManager,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) {

    /**
     * Implemented by the fragment; every call comes from a subscription callback on observeOn or
     * from a row click.
     */
    interface ViewInterface {
        fun updateList(items: List<ViewItem>)
        fun startLoading()
        fun stopLoading()
        fun showLoadError()
        fun openProfile(userId: String)
    }

    /**
     * [resourceDat] names the day ("Today", "Tomorrow") in front of the short date, or is null.
     */
    class BirthdayCalendarHeaderViewData(val isToday: Boolean, val dateShortString: String, val resourceDat: Int?)

    /**
     * Null before attachView and after detachView.
     */
    private var view: ViewInterface? = null
    /**
     * Holds every running load; clear disposes them but leaves the bag usable, so a later load can
     * still be added.
     */
    private val disposeBag = CompositeDisposable()

    fun attachView(view: ViewInterface) {
        this.view = view
    }

    fun detachView() {
        view = null
        disposeBag.clear()
    }

    fun created() {
        // The first load passes force false and refresh passes true; the flag goes to
        // fetchAllBirthdays unchanged.
        loadBirthdays(false)
    }

    fun refresh() {
        loadBirthdays(true)
    }

    fun resumed() {
        analytics.logViewBirthdayOverview()
    }

    private fun loadBirthdays(force: Boolean) {
        // Loading is shown before subscribing; both the success and the error path end it with
        // stopLoading.
        view?.startLoading()
        disposeBag.add(userDataManager.fetchAllBirthdays(userDataManager.currentOrganisation.id, force)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ birthdays ->
                view?.stopLoading()
                // The spinner is stopped before the rows are handed over, so the list appears
                // without the loading view over it.
                view?.updateList(createItems(birthdays))
            }, { error ->
                FACrashLogger.logException(error)
                // After the error is logged, loading ends and the error view is shown; its retry
                // calls refresh.
                view?.stopLoading()
                view?.showLoadError()
            }))
    }

    /**
     * For each day kept, adds one BirthdayCalendarHeaderView and then one UserViewItem per person.
     * For example, today with two people and a later day with one give header, user, user, header,
     * user, with "Today" only on the first header.
     */
    private fun createItems(birthdays: List<BirthdayModel>): List<ViewItem> {
        // Today and tomorrow are fixed once per build, so labels reflect the moment the list was
        // built; tomorrow keeps the current time, which isSameDay ignores.
        val today = Date()
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }.time
        val items = mutableListOf<ViewItem>()
        // Days that cannot be read are left out; the others are listed in date order.
        birthdays
            .filter { it.networkId == userDataManager.currentNetwork.id && it.birthdayDataList.isNotEmpty() }
            .mapNotNull { birthday -> DateHelper.getTimeZonedDate(birthday.day, DateHelper.DATE_FORMAT)?.let { it to birthday } }
            .sortedBy { it.first }
            .forEach { (date, birthday) ->
                val isToday = DateHelper.isSameDay(date, today)
                // Today takes R.string.today, the next day R.string.tomorrow, and any other day
                // null, so its header has only the short date.
                val dayName = when {
                    isToday -> R.string.today
                    DateHelper.isSameDay(date, tomorrow) -> R.string.tomorrow
                    else -> null
                }
                // isToday is passed on its own as well as through dayName.
                items.add(BirthdayCalendarHeaderView(BirthdayCalendarHeaderViewData(
                    isToday, DateHelper.getFormattedDate(date, DateHelper.DATE_MONTH_SHORT_FORMAT), dayName
                )))
                // The click calls openProfile through the nullable view, so a tap after detachView
                // does nothing.
                birthday.birthdayDataList.forEach { person ->
                    items.add(UserViewItem(UserViewItem.UserDefaultData(
                        username = person.full_name,
                        isCurrentUser = person.id == userDataManager.currentUser.id,
                        profileImageUrl = person.profile_img,
                        userInitials = person.getInitials(),
                        clickUser = { view?.openProfile(person.id) }
                    )))
                }
            }
        // Empty when no birthday belongs to the current network or has people.
        return items
    }
}
