/*
 * Base presenter for the personal-data screen that keeps the user, organisation id and privacy
 * settings read from the model at construction time, plus the initial and current values that
 * subclasses define. Attaching a view triggers updateView and detaching clears every pending
 * request in disposeBag. postBodyWithNewSettings sends the update, fetches the user again,
 * broadcasts UpdateProfileEvent and reports success or error to the view.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserBody
import com.dranotra.mobile.app.event.UpdateProfileEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

abstract class MyPersonalDataChangePresenter<V : MyPersonalDataChangePresenter.ViewInterface>(model: Model) : FAPresenter<V>(model) {

    private val dataManager: UserDataManager = model.userDataManager
    /**
     * Read once when the presenter is created, so later user changes are not reflected here.
     */
    internal val currentUser: User = model.userDataManager.currentUser
    internal val organisationId: String = model.userDataManager.currentOrganisation.id
    abstract var initialValue: String?
    abstract var currentSettingValue: Privacy.PrivacySettings?
    abstract val initialSettingValue: Privacy.PrivacySettings?
    internal val settings: Privacy? = currentUser.membership?.privacy
    val disposeBag = CompositeDisposable()

    /*
    Lifecycle
     */
    override fun onAttachView() {
        super.onAttachView()
        updateView()
    }

    override fun onDetachView() {
        super.onDetachView()
        // Clearing instead of disposing keeps the bag usable for requests after the view is
        // attached again.
        disposeBag.clear()
    }

    /*
    Abstract Functions
     */

    abstract fun updateView()
    abstract fun saveChanges(newValue: String)

    /**
     * Called from the fragment's radio frames.
     */
    fun onClickedSettingValue(value: Privacy.PrivacySettings) {
        currentSettingValue = value
        view?.showSetting(value)
        view?.enableSaveButtonIfNeeded()
    }

    /**
     * Two chained requests, both run on a new thread with results on the main thread; the user
     * fetch starts only after the update succeeds, and a failure in either step calls showError.
     */
    fun postBodyWithNewSettings(body: UserBody) {
        val observable = model.userDataManager.updateUserSettings(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val observableFetchUser = model.userDataManager.fetchUser(body.userId, true)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                val updateProfileEvent = UpdateProfileEvent(it)
                                model.eventBus.post(updateProfileEvent)
                                view?.showSuccess()
                            }, {
                                view?.showError()
                            })
                    // The nested fetch is also added to the bag so detaching cancels it too.
                    disposeBag.add(observableFetchUser)
                }, {
                    view?.showError()
                })
        disposeBag.add(observable)
    }


    /*
    Public Functions
     */

    /* Called from view to check value with initialValue */
    open fun isUpdateNeeded(value: String): Boolean {
        // A null initialValue compares as "", so with an unchanged setting and empty text the
        // result is false, while text "a" gives true.
        return currentSettingValue != initialSettingValue || value != initialValue ?: ""
    }

    /*
    Interface
     */

    interface ViewInterface : FAPresenter.ViewInterface {
        fun enableSaveButtonIfNeeded()
        fun showSetting(settingValue: Privacy.PrivacySettings)
        fun setRefresh(refresh: Boolean)
        fun showSuccess()
        fun showError()
    }

    /*
    Enum
     */
    enum class PersonalSettingTypes {
        phoneNumber,
        birthday
    }
}
