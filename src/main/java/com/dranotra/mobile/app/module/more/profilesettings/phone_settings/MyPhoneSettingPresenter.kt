/*
 * Drives the screen where the user edits a phone number, its dial code and the number's privacy
 * setting, on top of the parent presenter's personal-data change flow. updateView loads the dial
 * codes and picks the starting entry, and a ChangeDialCodeEvent received on the bus while attached
 * swaps the chosen code. Comparing initialDialCode with setDialCode tells whether the code
 * changed, and both methods that read the typed number drop its leading zeros first. saveChanges
 * sends the chosen code, trimmed number and current setting through the parent's posting method.
 */
package com.dranotra.mobile.app.module.more.profilesettings.phone_settings

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.data.model.user.UserBody
import com.dranotra.mobile.app.event.ChangeDialCodeEvent
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangePresenter
import com.squareup.otto.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyPhoneSettingPresenter(
        model: Model,
        val networkCountryCodeValue: String
) : MyPersonalDataChangePresenter<MyPhoneSettingPresenter.ViewInterface>(model) {

    /**
     * Null when no settings are present; currentSettingValue starts as the same value.
     */
    override val initialSettingValue: Privacy.PrivacySettings? = settings?.showPhoneNumber
    override var currentSettingValue = initialSettingValue
    override var initialValue: String? = model.userDataManager.currentUser.phone.number
    /**
     * Replaced in updateView by the resolved entry's code, so a code found only through the
     * network fallback becomes the baseline and does not by itself count as a change.
     */
    private var initialDialCode: String? = model.userDataManager.currentUser.phone.dialCode
    /**
     * The code saveChanges sends; null until updateView or a bus event resolves an entry.
     */
    private var setDialCode: String? = null

    override fun onAttachView() {
        super.onAttachView()
        // Lets onEvent receive the code picked on the chooser page; undone in onDetachView.
        model.eventBus.register(this)
    }

    override fun onDetachView() {
        super.onDetachView()
        model.eventBus.unregister(this)
    }

    override fun updateView() {
        view?.showLoading(true)
        val disposable = model.userDataManager.fetchDialCodes()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dialCodes ->
                    view?.showLoading(false)

                    // Takes the entry that matches the user's saved dial code, and falls back to
                    // the first entry in list order that matches the network country code.
                    val matchingDialCode = dialCodes.firstOrNull { dialCode ->
                        dialCode.dialCode.equals(model.userDataManager.currentUser.phone?.dialCode, true)
                    } ?: dialCodes.firstOrNull { dialCode ->
                        dialCode.countryCode.equals(networkCountryCodeValue, true)
                    }

                    // Without a matching dial code or a shown setting, an error is shown
                    matchingDialCode?.let { match ->
                        initialDialCode = match.dialCode
                        // Both codes start equal here, so no dial code change is pending right
                        // after loading.
                        setDialCode = match.dialCode
                        view?.showCountryCodeView(match.icon, match.dialCode)
                        view?.showPhoneNumberView(initialValue)

                        currentSettingValue?.run { view?.showSetting(this) }
                    } ?: view?.showUnknownError()
                }, {
                    view?.showLoading(false)
                    view?.showUnknownError()
                })
        disposeBag.add(disposable)
    }

    override fun saveChanges(value: String) {
        // Strip leading zeros from the phone number
        var trimmedPhoneNumber = ""
        // Skips each leading '0' and keeps the rest, so "00612" becomes "612"; an empty value or
        // one of only zeros leaves an empty string.
        for (i in value.indices) {
            val char = value[i]
            if (char == '0') {
                continue
            } else {
                trimmedPhoneNumber = value.substring(i)
                break
            }
        }

        val body = UserBody(model.userDataManager.currentUser, organisationId)
        body.dialCode = setDialCode
        body.phoneNumber = trimmedPhoneNumber

        // The setting is copied only when one is set and the body carries user settings.
        currentSettingValue?.run { body.userSettings?.setShowPhoneNumber(this) }

        view?.setRefresh(true)
        postBodyWithNewSettings(body)
    }

    override fun isUpdateNeeded(value: String): Boolean {
        // Same zero-stripping as saveChanges, used only to test whether anything remains.
        var trimmedPhoneNumber = ""
        for (i in value.indices) {
            val char = value[i]
            if (char == '0') {
                continue
            } else {
                trimmedPhoneNumber = value.substring(i)
                break
            }
        }

        // A number of only zeros, or none, returns false even if the dial code changed; a null
        // initialDialCode also keeps a dial code change from counting.
        return if (trimmedPhoneNumber.isNotEmpty()) {
            // A changed phone number or a changed dial code both count as an update
            super.isUpdateNeeded(value) || (initialDialCode != null && initialDialCode != setDialCode)
        } else {
            false
        }
    }

    @Subscribe
    fun onEvent(event: ChangeDialCodeEvent) {
        val disposable = model.userDataManager.fetchDialCodes()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dialCodes ->
                    view?.showLoading(false)
                    // Looks up the posted code case-insensitively; an unknown code leaves the
                    // current choice and flag as they were and shows no error.
                    val matchingDialCode = dialCodes.find { it.dialCode.equals(event.dialCode, true) }

                    if (matchingDialCode != null) {
                        setDialCode = matchingDialCode.dialCode
                        view?.showCountryCodeView(matchingDialCode.icon, matchingDialCode.dialCode)
                    }
                }, {
                    view?.showLoading(false)
                    view?.showUnknownError()
                })
        disposeBag.add(disposable)
    }

    interface ViewInterface : MyPersonalDataChangePresenter.ViewInterface {

        fun alertInvalidPhoneNumberFormat()
        fun showCountryCodeView(flagIcon: String?, code: String)
        fun showLoading(value: Boolean)
        fun showPhoneNumberView(number: String?)
        fun showUnknownError()

    }
}
