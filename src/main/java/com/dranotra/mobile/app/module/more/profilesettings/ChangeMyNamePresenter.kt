/*
 * Loads the current user's first and last name into the view, reports whether edited names differ
 * from the stored ones, and saves them. Saving runs updateProfile, then on success runs fetchUser
 * for the returned id; both run off the main thread and deliver results on it. The refreshed user
 * is posted as an UpdateProfileEvent and the page closes. isRefreshing blocks repeat saves while a
 * request is running, and disposeBag holds both subscriptions until onDetachView clears it.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.UpdateProfileEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ChangeMyNamePresenter(
	model: Model
) : FAPresenter<ChangeMyNamePresenter.ViewInterface>(model) {

	var isRefreshing: Boolean = false
	val dataManager: UserDataManager = model.userDataManager
	/**
	 * Read once at construction, so nameIsChanged keeps comparing against the name as it was when
	 * the presenter was created.
	 */
	val user = dataManager.currentUser
	var disposeBag = CompositeDisposable()

	override fun onAttachView() {
		super.onAttachView()
	}

	override fun onDetachView() {
		super.onDetachView()
		disposeBag.clear()
	}

	fun created(){
		getView()?.let { view ->
			/* SET USER NAMES */
			val firstName = user.firstName
			val lastName = user.lastName
			view.setName(firstName, lastName)
		}
	}

	fun nameIsChanged(firstName: String?, lastName: String?): Boolean {
		// A blank field never counts as a change, so the save item stays hidden while either name
		// is empty.
		if(firstName.isNullOrEmpty() || lastName.isNullOrEmpty()) return false

		// Both sides are trimmed, so "Ann " against stored "Ann" counts as unchanged. A difference
		// in either name is enough.
		return user.firstName.trim() != firstName.trim() || user.lastName.trim() != lastName.trim()
	}

	fun onSaveButtonPressed(firstName: String?, lastName: String?) {
		if (isRefreshing || firstName == null || lastName == null) return
		// Reset only in the error handlers below; on success the page closes instead.
		isRefreshing = true

		getView()?.startLoadingDialog()
		dataManager.updateProfile(firstName.trim(), lastName.trim())
			.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({ updatedUser: User ->
				disposeBag.add(
					dataManager.fetchUser(updatedUser.id, true)
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe({ refreshedUser: User ->
							getView()?.stopLoadingDialog()
							model.eventBus.post(UpdateProfileEvent(refreshedUser))
							getView()?.closePage()
						},
							{ throwable ->
								isRefreshing = false
								getView()?.stopLoadingDialog()
								FACrashLogger.logException(throwable)
								getView()?.showError()
							})
				)
			},
				{ throwable ->
					isRefreshing = false
					getView()?.stopLoadingDialog()
					FACrashLogger.logException(throwable)
					getView()?.showError()
				})
			.let {
				disposeBag.add(it)
			}
	}



	interface ViewInterface : FAPresenter.ViewInterface {
		fun startLoadingDialog()
		fun stopLoadingDialog()
		fun showError()
		fun setName(firstName: String, lastName: String)
		fun closePage()
	}
}
