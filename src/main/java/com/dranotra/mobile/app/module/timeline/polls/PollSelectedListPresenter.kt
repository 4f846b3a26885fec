/*
 * Loads the users in a poll's results 15 at a time for one poll id and poll object id, and turns
 * each User into a UserViewItem whose click opens that user's profile. The isFetching and
 * isFinished flags gate fetchUsers, so at most one request runs and none starts after the last
 * page. paginationPage advances only on a successful response. The request runs on a new thread,
 * and its result is handled on the Android main thread. A fetch starts in onAttachView, and later
 * pages come from the view's calls to fetchUsers.
 */
package com.dranotra.mobile.app.module.timeline.polls

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PollSelectedListPresenter(model: Model, val pollId: String, val pollObjectId: String) : FAPresenter<PollSelectedListPresenter.ViewInterface>(model) {
    interface ViewInterface : FAPresenter.ViewInterface {
        fun addUsers(items: List<UserViewItem>)
        fun setRefreshing(refreshing: Boolean)
        fun openProfile(userId: String, currentUserId: String)
    }

    private var isFetching = false
    private var isFinished = false
    private val networkClient = model.networkClient
    private val dataManager = model.userDataManager
    /**
     * Zero-based page index; the offset sent is the page times 15, so page 2 asks for items 30 to
     * 44.
     */
    private var paginationPage = 0

    override fun onAttachView() {
        super.onAttachView()

        fetchUsers()
    }

    private fun didClickItem(user: User) {
        view!!.openProfile(user.id, dataManager.getCurrentUser().id)
    }

    fun mapToUserViewItem(user: User): UserViewItem {
        return UserViewItem(
            UserViewItem.UserDefaultData(username = user.fullName, profileImageUrl = user.profileImageUrl, userInitials = user.initials, clickUser = {
                didClickItem(user)
            })
        )
    }

    fun fetchUsers() {
        val view = view ?: return
        if (!isFinished && !isFetching) {
            view.setRefreshing(true)
            isFetching = true

            networkClient.getPollResults(pollId, pollObjectId, paginationPage * 15, 15)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { response ->
                            isFetching = false
                            addUsersInView(response.items)
                            view.setRefreshing(false)
                            // Last page reached once offset + limit covers the total
                            isFinished = response.meta.pagination.total <= response.meta.pagination.limit + response.meta.pagination.offset
                            // With total 40, limit 15 and offset 30, the check 40 <= 45 marks the
                            // list finished. The page counter still advances after an empty or
                            // final response.
                            paginationPage++
                        },
                        { error ->
                            isFetching = false
                            // On error, neither the page nor isFinished changes, so the next
                            // fetchUsers retries the same offset.
                            view.setRefreshing(false)
                            FACrashLogger.logException(error)
                            Logger.w("NewChatInitialUserPresenter", error)
                        }
                    )
        }
    }

    fun addUsersInView(userList: List<User>) {
        // An empty page leaves the view untouched.
        if (userList.isEmpty()) {
            return
        }

        val items: List<UserViewItem> = userList.map {
            mapToUserViewItem(it)
        }
        // If the view has detached by now, the items are dropped.
        view?.addUsers(items)
    }


}
