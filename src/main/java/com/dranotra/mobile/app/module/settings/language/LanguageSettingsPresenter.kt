/*
 * Builds the two rows of the language settings screen from the current user's app and translation
 * languages, and hands them to whichever view is attached.
 */
package com.dranotra.mobile.app.module.settings.language

import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.module.settings.language.cells.LanguageSettingsCell

class LanguageSettingsPresenter(val userDataManager: UserDataManager): LanguageSettingsMVPInterfaces.Presenter {

    private var view: LanguageSettingsMVPInterfaces.View? = null

    override fun attachView(view: LanguageSettingsMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun setupSettings() {

        // Names are read on every call, so calling setupSettings again reflects the user's latest
        // choices.
        val selectedAppLangName = userDataManager.currentUser.language.name
        val selectedContentLangName = userDataManager.currentUser.translationLanguage.name

        // App language comes first and content language second; each action looks up the view at
        // tap time, so taps after detachView do nothing.
        val items = mutableListOf(
            LanguageSettingsCell(com.dranotra.mobile.app.R.string.language_settings_title_app, selectedAppLangName, action = {
                view?.openLanguagePage(true)
            }),
            LanguageSettingsCell(com.dranotra.mobile.app.R.string.language_settings_title_content, selectedContentLangName, action = {
                view?.openLanguagePage(false)
            })
        )
        // With no view attached, the list is built and discarded.
        view?.onSettingsReady(items)
    }
}
