/*
 * Reads the policy URL from UserDataManager for viewing and sends the acceptance request through
 * RxJava, reporting the outcome to the attached view. The view reference and a CompositeDisposable
 * are shared state. detachView clears both, cancelling pending requests.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.privacy

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.SingleResponse

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Schedulers are constructor parameters with defaults: a new thread for the work and the Android
 * main thread for results.
 */
class PrivacyPagePresenter(val userDataManager: UserDataManager,
                           private val subscribeOn: Scheduler = Schedulers.newThread(),
                           private val observeOn: Scheduler = AndroidSchedulers.mainThread())
    : PrivacyMVPInterfaces.Presenter {

    private var view: PrivacyMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    override fun attachView(view: PrivacyMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
        disposeBag.clear()
    }

    override fun viewPrivacyClicked() {
        view?.showPrivacyPolicy(userDataManager.getPrivacyPolicyURL())
    }

    override fun acceptClicked() {
        view?.startLoading()

        // The response value is not inspected, since any success advances the view. On error the
        // exception is logged and loading is reset, so accept can be tapped again.
        disposeBag.add(userDataManager.acceptPrivacyPolicy()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ it: SingleResponse<*> ->
                    view?.privacyPolicyAccepted()
                }, { err ->
                    FACrashLogger.logException(err)
                    view?.stopLoading()
                }))
    }

}
