/*
 * Loads users page by page from either the network or the organisation endpoint, depending on
 * isMyNetwork, and searches them by name. It counts pages itself, so repeated fetchUsers calls
 * move through the list in order. The current user is removed from every result.
 */
package com.dranotra.mobile.app.module.chat.composer.allchatuser

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.Observable

class NewChatAllUsersUsecase(
    val isMyNetwork: Boolean,
    val networkClient: ApiService,
    val networkId: String,
    val organisationId: String,
    val currentUserId: String
) {
    /**
     * The offset is userPage * limit, so the third call (page 2) asks for 15 users starting at
     * offset 30.
     */
    private val limit = 15
    private var userPage: Int = 0
    private var isFetching: Boolean = false
    private var isFinished: Boolean = false

    fun fetchUsers(): Observable<List<User>> {
        return when {
            // While the flags are set, callers get an empty list rather than a duplicate request.
            isFinished || isFetching -> return Observable.just(arrayListOf())
            else -> {
                // The flag is set when the Observable is built, before anyone subscribes, and
                // cleared only by its result or error.
                isFetching = true
                if (isMyNetwork) getNetworkUsers() else getOrganisationUsers()
            }
        }
    }

    private fun getOrganisationUsers(): Observable<List<User>> {
        return networkClient.getUsersInOrganisation(
            organisationId,
            limit,
            userPage * limit,
            null,
            "first_name",
            "true",
            networkId
        )
            .map {
                // For example, with a total of 40 on page 2, 30 + 15 = 45 ≥ 40, so no further page
                // is requested.
                isFinished = (userPage * limit) + limit >= it.meta.pagination.total
                userPage++
                isFetching = false
                // Removing the current user means a full page can hold 14 users.
                it.items.filter { user -> user.id != currentUserId }
            }
            .doOnError {
                // On error the page counter does not advance, so the next call retries the same
                // offset.
                isFetching = false
            }
    }

    private fun getNetworkUsers(): Observable<List<User>> {
        return networkClient.getUsersInNetwork(
            networkId,
            limit,
            userPage * limit,
            "first_name",
            "true",
            null
        )
            .map {
                isFinished = (userPage * limit) + limit >= it.meta.pagination.total
                userPage++
                isFetching = false
                it.items.filter { user -> user.id != currentUserId }
            }
            .doOnError {
                isFetching = false
            }
    }


    /**
     * The isMyNetwork parameter shadows the property. Limit and offset are null, and the filter
     * goes into a different argument position for each endpoint.
     */
    fun searchUser(filter: String, isMyNetwork: Boolean): Observable<List<User>> {
        val observable = if (isMyNetwork) {
            // Search in the network only
            networkClient.getUsersInNetwork(networkId, null, null, "first_name", "true", filter)
        } else {
            // Search in organisations
            networkClient.getUsersInOrganisation(
                organisationId,
                null,
                null,
                filter,
                "first_name",
                "true",
                networkId
            )
        }

        // While a search is pending, fetchUsers returns empty lists.
        isFetching = true

        return observable
            .map { searchResponse ->
                isFetching = false
                searchResponse.items.filter { it.id != currentUserId }
            }
            .doOnError { isFetching = false }
    }
}
