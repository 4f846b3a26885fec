/*
 * Checks a new password against its repeat and a strength pattern, then sends it through
 * UserDataManager and reports the result to the attached view. attachView must come before
 * changePassword for any feedback to appear. detachView drops the view and disposes running
 * requests.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.password

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.managers.UserDataManager

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

class PasswordPagePresenter(val userDataManager: UserDataManager,
							val commonStore: CommonStore,
							private val subscribeOn: Scheduler = Schedulers.newThread(),
							private val observeOn: Scheduler = AndroidSchedulers.mainThread()
): PasswordMVPInterfaces.Presenter{

	private var view: PasswordMVPInterfaces.View? = null
	private val disposeBag = CompositeDisposable()
	/**
	 * Needs a digit, a lowercase letter, an uppercase letter and at least eight characters.
	 * "Abcdefg1" matches; "abcdefg1" fails for lack of an uppercase letter.
	 */
	private val pattern = Pattern.compile("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[a-zA-Z]).{8,}$")

	override fun attachView(view: PasswordMVPInterfaces.View) {
		this.view = view
	}

	override fun detachView() {
		view = null
		disposeBag.clear()
	}

	override fun changePassword(password: String, retypedPassword: String) {
		// The match check comes first, so a weak, mismatched pair shows only the matching error.
		if (password != retypedPassword) {
			view?.showPasswordsMatchingErrorLabel()
			return
		}

		if (!pattern.matcher(password).matches()) {
			view?.showPasswordNotSafeErrorLabel()
			return
		}

		view?.startLoading()
		val disposable = userDataManager.updatePassword(password)
			.subscribeOn(subscribeOn)
			.observeOn(observeOn)
			.subscribe(
				{
					commonStore.setDidForgotPassword(false)
					view?.passwordChanged()
				},
				{
					FACrashLogger.Companion.logException(it)
					view?.stopLoading()
					view?.showUnknownErrorAlert()
				}
			)
		disposeBag.add(disposable)
	}
}
