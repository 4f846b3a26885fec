/*
 * Drives the last-active privacy choice for the shared change screen. It takes showLastActive from
 * settings at construction and shows it on updateView. On save, it copies a changed choice into a
 * new UserBody from the current user and passes it to postBodyWithNewSettings. The refresh
 * indicator is turned on first.
 */
package com.dranotra.mobile.app.module.settings

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.data.model.user.UserBody
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangePresenter

class LastActiveSettingPresenter(model: Model) :
    MyPersonalDataChangePresenter<LastActiveSettingPresenter.ViewInterface>(model) {

    override var initialValue: String? = null
    /**
     * Captured once. A null settings object leaves this null, so no option is preselected.
     */
    override val initialSettingValue: Privacy.PrivacySettings? = settings?.showLastActive
    override var currentSettingValue: Privacy.PrivacySettings? = initialSettingValue

    override fun updateView() {
        setInitialAllowChatViews()
    }

    override fun saveChanges(value: String) {

        // This is a reference check. An untouched selection, or null on both sides, returns before
        // any refresh or post happens.
        if (currentSettingValue === initialSettingValue) {
            return
        }

        view?.setRefresh(true)

        val user = model.userDataManager.currentUser
        val userBody = UserBody(user, organisationId)
        // A null choice skips setShowLastActive, but the body is still posted.
        currentSettingValue?.let {
            userBody.userSettings?.setShowLastActive(it)
        }

        postBodyWithNewSettings(userBody)
    }

    private fun setInitialAllowChatViews() {
        if (initialSettingValue != null) {
            view?.showSetting(initialSettingValue!!)
        }
    }

    interface ViewInterface : MyPersonalDataChangePresenter.ViewInterface
}
