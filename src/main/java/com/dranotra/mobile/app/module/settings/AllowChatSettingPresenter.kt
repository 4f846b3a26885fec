/*
 * Drives the allow-chat privacy choice for the shared change screen. The value is read from
 * settings once at construction and shown on updateView. On save, it is written into a new
 * UserBody built from the current user, which postBodyWithNewSettings then sends.
 */
package com.dranotra.mobile.app.module.settings

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.data.model.user.UserBody
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangePresenter

class AllowChatSettingPresenter(model: Model) :
    MyPersonalDataChangePresenter<AllowChatSettingPresenter.ViewInterface>(model) {

    override var initialValue: String? = null
    /**
     * Read once when the presenter is built. If settings is null, this stays null and updateView
     * shows nothing.
     */
    override val initialSettingValue: Privacy.PrivacySettings? = settings?.showAllowChat
    /**
     * Starts as the same reference as the initial value, so a save with no new pick returns early.
     */
    override var currentSettingValue: Privacy.PrivacySettings? = initialSettingValue

    override fun updateView() {
        setInitialLastSeenViews()
    }

    override fun saveChanges(value: String) {

        // This compares references, not contents. It returns when the user never picked another
        // option, or when both values are null.
        if (currentSettingValue === initialSettingValue) {
            return
        }

        view?.setRefresh(true)

        val user = model.userDataManager.currentUser
        val userBody = UserBody(user, organisationId)
        // If the current value is null, the body is posted with the allow-chat field exactly as
        // UserBody built it.
        currentSettingValue?.let {
            userBody.userSettings?.setShowAllowChat(it)
        }

        postBodyWithNewSettings(userBody)
    }

    private fun setInitialLastSeenViews() {
        if (initialSettingValue != null) {
            view?.showSetting(initialSettingValue!!)
        }
    }

    interface ViewInterface : MyPersonalDataChangePresenter.ViewInterface
}
