/*
 * Loads the users who liked a message or a comment and keeps them for the view. refreshUsers
 * fetches on a new thread, matches each like to a user among the response's related users, and
 * pushes the whole list to the view on the main thread. Attaching a view replays the current list
 * at once.
 */
package com.dranotra.mobile.app.module.timeline.highfive

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.chat.UserViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HighfiveListPresenter(model: Model, private val messageId: String? = null, private val commentId: String? = null): FAPresenter<HighfiveListPresenter.ViewInterface>(model) {

	interface ViewInterface : FAPresenter.ViewInterface {
		fun showUser(id: String)
		fun setUsers(items: List<UserViewModel>)
	}

	private val dataManager: TimelineDataManager = model.timelineDataManager
	private val currentUserId: String = model.userDataManager.currentUser.id

	private val users = ArrayList<UserViewModel>()
	private val disposeBag = CompositeDisposable()
	
	override fun onAttachView() {
		super.onAttachView()
		updateView()
	}

	override fun onDetachView() {
		super.onDetachView()
		// clear, unlike dispose, cancels pending fetches but lets the bag accept subscriptions
		// again after the next attach.
		disposeBag.clear()
	}

	fun updateView() {
		view?.setUsers(users)
	}

	fun didClickItem(position: Int) {
		val model = users[position]
		view!!.showUser(model.userId)
	}

	fun refreshUsers() {
		// messageId wins over commentId, and when both are null nothing is fetched or shown.
		val observable = if (messageId != null) {
			dataManager.fetchMessageLikes(messageId)
		} else if (commentId != null) {
			dataManager.fetchCommentLikes(commentId)
		} else null

		val disposable = observable
			?.subscribeOn(Schedulers.newThread())
			?.observeOn(AndroidSchedulers.mainThread())
			?.subscribe({ response ->
				val items = response.items
				users.clear()
				// A response with null items leaves the list cleared, and the cleared list is pushed
				// to the view too.
				if (items != null) {
					// Resolve each like to its user among the related users of the response
					items.forEach { like ->
						val user = response.meta.related.users.find { item: User -> item.id == like.userId }
						// Likes whose user is missing from the related users are dropped, so 3
						// likes with 2 matches give 2 rows.
						user?.let {
							users.add(UserViewModel(it))
						}
					}
				}
				updateView()
			}, Throwable::printStackTrace)

		disposable?.let {
			disposeBag.add(it)
		}
	}
}
