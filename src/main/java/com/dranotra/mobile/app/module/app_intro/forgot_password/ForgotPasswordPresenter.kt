/*
 * Handles password-reset requests for the forgotten-password screen. sendClicked shows loading and
 * asks the user data manager for a new password on a new thread, then handles the result on the
 * main thread. On success it records the reset in the common store and swaps the screen's
 * containers. On failure it stops loading and logs the error.
 */
package com.dranotra.mobile.app.module.app_intro.forgot_password

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.managers.UserDataManager
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ForgotPasswordPresenter(
    val userDataManager: UserDataManager,
    val commonStore: CommonStore,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ForgotPasswordMVPInterfaces.Presenter {

    /**
     * Null while detached; every callback uses a safe call, so results that arrive with no view
     * attached are dropped.
     */
    private var view: ForgotPasswordMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    override fun attachView(view: ForgotPasswordMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
        // clear() disposes pending requests but keeps the container usable, so the presenter can
        // attach again in the next onStart.
        disposeBag.clear()
    }

    override fun sendClicked(email: String) {
        view?.startLoading()

        disposeBag.add(
            userDataManager.requestNewPassword(email)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The flag is stored before any view update, so it is saved even when no view
                    // is attached.
                    commonStore.setDidForgotPassword(true)

                    view?.stopLoading()
                    view?.hideForgotPasswordContainer()
                    view?.showPasswordResetContainer(email)
                }, {
                    view?.stopLoading()
                    // The view gets no error message; the form stays visible so the user can try
                    // again.
                    FACrashLogger.logException(it)
                })
        )
    }
}
