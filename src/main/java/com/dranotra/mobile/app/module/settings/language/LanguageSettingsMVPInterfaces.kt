/*
 * Contract between the language settings screen and its presenter, which builds rows and triggers
 * page navigation.
 */
package com.dranotra.mobile.app.module.settings.language

import com.dranotra.mobile.app.common.adapter.ViewItem

interface LanguageSettingsMVPInterfaces {
    interface View {

        fun onSettingsReady(views: List<ViewItem>)
        fun openLanguagePage(local: Boolean)

    }
    interface Presenter {

        fun setupSettings()

        fun attachView(view: View)

        fun detachView()
    }
}
