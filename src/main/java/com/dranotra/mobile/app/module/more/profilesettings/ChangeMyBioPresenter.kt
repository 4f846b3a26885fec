/*
 * Loads the current user's bio into the view, keeps a character counter against a 500 mark, and
 * saves edits. A save calls updateProfile and then refetches the user. On success it posts
 * UpdateProfileEvent, stops loading and closes the page. A failure in either step logs the error,
 * stops loading and shows an error. Subscriptions live in disposeBag and are cleared on
 * detachView. View calls are null-safe, so results that arrive after detach touch no UI.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.event.UpdateProfileEvent
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Schedulers can be injected and default to a new thread for work and the main thread for results.
 */
class ChangeMyBioPresenter(private val userDataManager: UserDataManager,
                           private val eventBus: FaBus,
                           private val subscribeOn: Scheduler = Schedulers.newThread(),
                           private val observeOn: Scheduler = AndroidSchedulers.mainThread()): ChangeMyBioInterfaces.Presenter {

    private var view: ChangeMyBioInterfaces.View? = null
    private var disposeBag = CompositeDisposable()

    /**
     * Blocks overlapping saves. It is reset on the success path and on both error paths.
     */
    private var isSaving: Boolean = false
    /**
     * Used only for display, for example 42 characters gives "42 / 500". Nothing here enforces the
     * limit.
     */
    private val maxCount = "%s / 500"

    override fun attachView(view: ChangeMyBioInterfaces.View) {
        this.view = view
        // The presenter stays registered on the bus only while a view is attached.
        eventBus.register(this)
    }

    override fun detachView() {
        view = null
        eventBus.unregister(this)
        disposeBag.clear()
    }

    override fun created() {
        val bio = userDataManager.getCurrentUser().bio ?: ""
        view?.setBio(bio)
        view?.setCounter(String.format(maxCount, bio.length))
    }

    override fun bioChanged(bio: String) {
        view?.setCounter(String.format(maxCount, bio.length))
    }

    override fun isBioChanged(bio: String): Boolean{
        // A null stored bio counts as empty, so an empty field with no stored bio is unchanged.
        return bio != (userDataManager.getCurrentUser().bio ?: "")
    }

    override fun onSaveButtonPressed(bio: String) {
        if(isSaving)
            return

        isSaving = true
        view?.startLoadingDialog()

        val disposable = userDataManager.updateProfile(bio)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({user ->
                disposeBag.add(
                    userDataManager.fetchUser(user.id, true).subscribeOn(subscribeOn).observeOn(observeOn).subscribe({user ->
                        //the user has been updated, inform everyone!
                        eventBus.post(UpdateProfileEvent(user))
                        view?.stopLoadingDialog()
                        isSaving = false
                        view?.closePage()
                    }, {e ->
                        FACrashLogger.logException(e)
                        view?.stopLoadingDialog()
                        view?.showError()
                        isSaving = false
                    })
                )

            }, {e ->
                FACrashLogger.logException(e)
                view?.stopLoadingDialog()
                view?.showError()
                isSaving = false
            })

        // The outer request joins disposeBag right after subscribing, so detachView can cancel it.
        disposeBag.add(disposable)
    }
}
