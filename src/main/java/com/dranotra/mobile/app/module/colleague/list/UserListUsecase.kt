/*
 * Tracks page-based loading of the network's users and wraps the name search, removing the current
 * user from both results. fetchUsers starts a request only when more pages remain and none is in
 * flight; otherwise it emits one empty list. Each loaded page advances userPage and recomputes
 * isFinished from the server total, and any error resets isFetching so the next call retries the
 * same page.
 */
package com.dranotra.mobile.app.module.colleague.list

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.model.user.User

import io.reactivex.Observable

import org.apache.commons.lang3.StringUtils

class UserListUsecase(val networkClient: ApiService,
                      val networkId: String,
                      val userId: String) {

    var isFinished: Boolean = false
    private var isFetching = false
    private val limit = 15
    private var userPage = 0

    fun fetchUsers(withRefresh: Boolean) : Observable<List<User>> {

        // A refresh restarts paging from page zero.
        if (withRefresh) {
            this.isFinished = false
            userPage = 0
        }

        return if (!isFinished && !isFetching) {
            this.isFetching = true
            getUsers()
        } else {
            Observable.just(arrayListOf<User>())
        }
    }

    private fun getUsers(): Observable<List<User>> {
        // With limit 15, page 2 asks for offset 30.
        val offset = limit * userPage

        return networkClient.getUsersInNetwork(networkId, limit, offset, "first_name", null, null)
                .map { response ->
                    isFinished = userPage * limit  + limit >= response.meta.pagination.total

                    userPage++
                    isFetching = false
                    response.items.filter {
                        it.id != userId // Exclude ourself
                    }
                }
                .doOnError{ error ->
                    isFetching  = false
                }
    }

    fun searchUser(filter: String) : Observable<List<User>> {
        // A blank query is sent as null.
        val filterName = if (StringUtils.isBlank(filter)) null else filter

        return networkClient.searchUsers(networkId, filterName,"first_name")
                .also {
                    isFetching = true
                }
                .map { searchResponse ->
                    isFetching = false
                    searchResponse.items.filter {
                        it.id != userId
                    }
                }
                .doOnError{ error ->
                    isFetching  = false
                }

    }

}
