/*
 * Builds the candidate lists for a new chat by querying network users and organisation users
 * together through ApiService and merging the two results. Each method zips both requests, removes
 * the current user, and drops organisation users already in the network list so each person
 * appears once. An isFetching flag stops fetchUsers from starting overlapping requests, and
 * searchUser also clears that flag.
 */
package com.dranotra.mobile.app.module.chat.composer.initialusers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.Observable

class NewChatInitialUsersUsecase(
	val networkClient: ApiService,
	val networkId: String,
	val organisation: Organisation,
	val currentUserId: String
) {
	private var isFetching = false
	private val organisationId = organisation.id
	val isGroupChatEnabled = organisation.hasGroupChat()

	data class NewChatUserResponse(
		val networkUsers: ScopeUserResponse,
		val organisationUsers: ScopeUserResponse
	) {
		// isFinished is true when the first page already covers the server's total count, so no
		// further page is needed.
		class ScopeUserResponse(val user: List<User>, val isFinished: Boolean)
	}

	/**
	 * Fetches users from the network and organisation.
	 */
	fun fetchUsers(): Observable<NewChatUserResponse> {
		// While a fetch is in flight, further calls get nothing instead of a second pair of
		// requests; the flag is cleared when the mapped result or an error arrives, or on dispose.
		if (isFetching) return Observable.empty()
		isFetching = true

		data class UserResponses(
			val networkUsers: ArrayResponse<User>,
			val organisationUsers: ArrayResponse<User>
		)

		// For example, a total of 8 gives 10 >= 8, which is finished, while a total of 25 gives
		// false.
		val pageLimit = 10

		val network = networkClient.getUsersInNetwork(
			networkId,
			pageLimit,
			0,
			"first_name",
			"true",
			null
		)

		val organisation = networkClient.getUsersInOrganisation(
			organisationId,
			pageLimit,
			0,
			null,
			"first_name",
			"true",
			networkId
		)

		/*
		 * Zip userResponse
		 */
		return Observable.zip(network, organisation, {
			networkUsers, organisationUsers ->
			UserResponses(networkUsers, organisationUsers)
		}).map {
			val networkUsers = it.networkUsers.items.filter { user ->
				user.id != currentUserId
			}

			// The total is counted before the current user is filtered out. So a total of 10 still
			// reports finished even though only 9 users are returned.
			val networkResponse = NewChatUserResponse.ScopeUserResponse(
				networkUsers,
				isFinished = pageLimit >= it.networkUsers.meta.pagination.total
			)

			// The dedupe compares against networkUsers after the current user has been removed
			// from it, so the current user is then filtered from this list separately.
			val organisationUsers = it.organisationUsers.items.filter { user ->
				networkUsers.none { networkUser ->
					networkUser.id == user.id
				}
			}.filter { user -> user.id != currentUserId }

			val organisationResponse = NewChatUserResponse.ScopeUserResponse(
				organisationUsers,
				isFinished = pageLimit >= it.organisationUsers.meta.pagination.total
			)

			// The flag is cleared inside map, so it resets as soon as the merged result is built.
			isFetching = false
			NewChatUserResponse(networkResponse, organisationResponse)
		}.doOnError { isFetching = false }
			.doOnDispose { isFetching = false }
	}

	data class SearchResponse(
		val networkUsers: List<User>,
		val organisationUsers: List<User>
	)


	/**
	 * Search requests are not paged, since both size and offset are null. The filter goes last for
	 * the network call but fourth for the organisation call.
	 */
	fun searchUser(filter: String): Observable<SearchResponse> {
		data class SearchRawResponse(
			val networkUsers: ArrayResponse<User>,
			val organisationUsers: ArrayResponse<User>
		)

		val network = networkClient.getUsersInNetwork(
			networkId,
			null,
			null,
			"first_name",
			"true",
			filter
		)

		val organisation = networkClient.getUsersInOrganisation(
			organisationId,
			null,
			null,
			filter,
			"first_name",
			"true",
			networkId
		)

		/*
		 * Zip userResponse
		 */
		return Observable.zip(network, organisation, {
			networkUsers, organisationUsers ->
			SearchRawResponse(networkUsers, organisationUsers)
		}).map {
			val networkUsers = it.networkUsers.items.filter { user ->
				user.id != currentUserId
			}

			val organisationUsers = it.organisationUsers.items.filter { user ->
				networkUsers.none { networkUser ->
					networkUser.id == user.id
				}
			}.filter { user -> user.id != currentUserId }

			// This resets the flag fetchUsers uses, so a finished search also lets the next
			// fetchUsers call send requests.
			isFetching = false
			SearchResponse(networkUsers, organisationUsers)
		}.doOnError { isFetching = false }
	}
}
