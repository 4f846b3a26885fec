/*
 * Backs the birthday screen on top of the shared personal-data presenter. At construction it reads
 * the user's date of birth and the show-date-of-birth privacy choice. updateView hands both to the
 * view. saveChanges parses the field text back into a date and posts a user body with the new
 * birthday and the current privacy choice.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.data.model.user.UserBody
import com.dranotra.mobile.app.data.util.DateHelper
import java.util.Date

class MyBirthdaySettingPresenter(model: Model) :
    MyPersonalDataChangePresenter<MyBirthdaySettingPresenter.ViewInterface>(model) {

    companion object {
        /**
         * A full month name, for example "05 March 1990", in the default locale.
         */
        val dateFormat: String = "dd MMMM yyyy"
    }

    var dateOfBirth: Date? = currentUser.dateOfBirth

    override val initialSettingValue: Privacy.PrivacySettings?

    override var initialValue: String?

    override var currentSettingValue: Privacy.PrivacySettings?

    interface ViewInterface : MyPersonalDataChangePresenter.ViewInterface {
        fun setBirthdayViews(date: String)
    }

    init {
        initialSettingValue = settings?.showDob

        initialValue = dateOfBirth?.let { DateHelper.getFormattedDate(it, dateFormat = dateFormat) }
        currentSettingValue = initialSettingValue
    }

    override fun updateView() {
        setInitialBirthdayViews()
    }

    override fun saveChanges(value: String) {
        // Text that does not parse returns before the refresh indicator starts, so nothing is
        // posted.
        val newDate = DateHelper.getUTC0FormattedDate(value, dateFormat) ?: return
        view?.setRefresh(true)
        val body: UserBody = UserBody(
            model.userDataManager.currentUser,
            organisationId
        )

        body.setBirthday(newDate)

        // The privacy choice is only copied when one is set.
        currentSettingValue?.run {
            body.userSettings?.setShowDob(this)
        }

        postBodyWithNewSettings(body)
    }

    private fun setInitialBirthdayViews() {
        // With no stored birth date the view gets an empty string, which makes the fragment's
        // picker use its default date.
        view?.setBirthdayViews(initialValue ?: "")
        initialSettingValue?.run { view?.showSetting(this) }
    }


}
