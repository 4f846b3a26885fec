/*
 * Drives a paged colleague list with a birthday header and a debounced name search. Pages come
 * from UserListUsecase: attaching the view starts a refreshing first load, and later calls without
 * refresh append the next page, while filteredUsers collects every user loaded so far. Each
 * keystroke restarts a Timer that, once it fires, posts filterUsers to the main thread. A
 * non-empty query replaces the shown list with server results, and an empty query or a failed
 * search restores the collected list. Subscriptions go into disposeBag, which is cleared when the
 * view detaches.
 */
package com.dranotra.mobile.app.module.colleague.list

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

class UserListPresenter(model: Model) : FAPresenter<UserListPresenter.ViewInterface>(model) {
    interface ViewInterface : FAPresenter.ViewInterface {
        fun addUsers(items: List<UserListViewItem>): Unit
        fun addListLoader(): Unit
        fun removeListLoader(): Unit
        fun setBirthdayHeader(numberOfBirthdays: Int): Unit
        fun replaceUserList(items: List<UserListViewItem>): Unit
        fun setRefreshing(shouldStartRefresh: Boolean): Unit
        fun openProfile(userId: String, currentUserId: String): Unit
        fun openBirthdays(): Unit
    }

    private val dataManager = model.userDataManager
    /**
     * Holds the paging state for the presenter's lifetime, with the network and user ids read once
     * at construction.
     */
    private val userListUsecase = UserListUsecase(model.networkClient, dataManager.currentNetwork.id, dataManager.currentUser.id)

    private var isSearching = false

    /**
     * Users loaded through paging, in load order and without duplicate ids; the birthday header
     * and clearing a search read from here, never from search results.
     */
    private val filteredUsers: ArrayList<User> = arrayListOf()
    private var disposeBag = CompositeDisposable()
    /**
     * Latest search subscription, disposed before each new query so a slower earlier response
     * cannot overwrite newer results.
     */
    private var searchDisposable: Disposable? = null

    // Debouncing the searchview so that it fetches users only when it has been set up for 500ms
    private var timer = Timer()

    override fun onAttachView() {
        super.onAttachView()
        // Every attach reloads from the first page.
        fetchUsers(true)
    }

    override fun onDetachView() {
        super.onDetachView()
        // Clearing drops in-flight callbacks so they don't reach a detached view, while the bag
        // stays usable for the next attach.
        disposeBag.clear()
    }

    private fun didClickItem(user: User) {
        view?.openProfile(user.id, dataManager.currentUser.id)
    }

    fun didClickBirthdays() {
        view?.openBirthdays()
    }

    fun mapToUserListViewItem(user: User) : UserListViewItem {

        // The click lambda captures this user, so tapping the row opens that user's profile.
        val userDefaultData = UserViewItem.UserDefaultData(user.fullName, false, user.profileImageUrl, user.initials, { -> didClickItem(user)})

        // A user with no date of birth never counts as a birthday.
        val isBirthday = user.dateOfBirth?.let { dob ->
            DateHelper.isTodaysDayAndMonth(dob)
        } ?: false

        val listData = UserListViewItem.UserListData(userDefaultData, isBirthday)
        return UserListViewItem(listData)
    }

    fun fetchUsers(refreshCache: Boolean = false) {
        // The captured view is reused in the callbacks; with no view attached, no request is made.
        val view = this.view ?: return

        if (refreshCache) {
            view.setRefreshing(true)
        }

        disposeBag.add(
                userListUsecase.fetchUsers(refreshCache)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { users ->

                                    view.removeListLoader()
                                    // A refresh replaces both the collected users and the whole
                                    // displayed list with the first page.
                                    if (refreshCache) {
                                        filteredUsers.clear()
                                        filteredUsers.addAll(users)
                                        showUserList(users)
                                    }
                                    else {
                                        // A later page is appended, minus any users already shown.
                                        addUsersInView(users)
                                    }

                                    // removeListLoader ran first, so at most one loader is shown,
                                    // and only while more pages remain.
                                    if (!userListUsecase.isFinished) view.addListLoader()

                                    // Counts birthdays across all collected users, not only the
                                    // page just received.
                                    view.setBirthdayHeader(filteredUsers.count { mapToUserListViewItem(it).isBirthday })

                                    view.setRefreshing(false)
                                },
                                { error ->
                                    view.setRefreshing(false)
                                    view.removeListLoader()
                                    FACrashLogger.logException(error)
                                    Logger.w("NewChatInitialUserPresenter", error)
                                }
                        )
        )
    }

    fun addUsersInView(userList: List<User>) {

        // Drops ids already collected; with ids {a, b} loaded and a page [b, c], only c is added
        // and shown.
        val newUsers = userList.filter { !filteredUsers.any { user -> it.id == user.id } }

        // The empty list the use case returns when finished or busy stops here, so the view gets
        // no empty update.
        if (newUsers.isEmpty()) return

        filteredUsers.addAll(newUsers)
        val usersForDisplay = newUsers.map { mapToUserListViewItem(it) }

        view?.addUsers(usersForDisplay)
    }

    fun onTextChanged(charSequence: CharSequence?) {
        view?.setRefreshing(true)
        // Cancelling drops the pending search so only the last keystroke inside the delay runs; a
        // cancelled java.util.Timer cannot schedule again, so a new one is made.
        timer.cancel()
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Null text becomes an empty query, which clears the search.
                val filterName = charSequence?.toString() ?: ""
                // This runs on the Timer's background thread, so the search is posted to the main thread.
                AndroidSchedulers.mainThread().scheduleDirect { filterUsers(filterName) }
            }
        }, 500)
    }

    fun showUserList(users: List<User>) {
        view?.replaceUserList(users.map { mapToUserListViewItem(it) })
    }

    /**
     * Ends a search by showing the collected paged users again.
     */
    private fun clearInitialFilters() {
        view?.setRefreshing(false)
        isSearching = false
        showUserList(filteredUsers)
    }

    private fun filterUsers(filterName: String) {
        // Disposing the previous search first means at most one search result can still arrive.
        searchDisposable?.dispose()

        if (filterName.isEmpty()) {
            clearInitialFilters()
            return
        }

        view?.setRefreshing(true)

        isSearching = true
        disposeBag.add(
                userListUsecase.searchUser(filterName)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { searchResult ->
                                    showUserList(searchResult)
                                    view?.setRefreshing(false)
                                },
                                { error ->
                                    FACrashLogger.logException(error)
                                    // A failed search falls back to the collected list instead of
                                    // leaving the old results.
                                    clearInitialFilters()
                                }
                        ).also { searchDisposable = it }
        )
    }

    fun created() {
        model.analytics.logViewColleaguesList()
    }

    /**
     * Creation and resume both log the same colleagues-list view event.
     */
    fun resumed() {
        model.analytics.logViewColleaguesList()
    }
}
