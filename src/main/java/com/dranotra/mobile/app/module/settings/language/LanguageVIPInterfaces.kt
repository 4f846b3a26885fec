/*
 * Contract for the language picker page, split into a view that draws and navigates, a presenter
 * driven by lifecycle, save and search events, and an interactor for data. The presenter turns
 * interactor results into view calls, such as list updates, selection changes, loading state and
 * dialogs.
 */
package com.dranotra.mobile.app.module.settings.language

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.Observable
import io.reactivex.Single

interface LanguageVIPInterfaces {
    interface View {

        fun startLoading()
        fun stopLoading()
        fun updateHeaderItemSelection(selected: Boolean)
        fun updateHeaderView(selectedLang: ViewItem)
        fun updateListView(items: List<ViewItem>)
        fun setInfoText(textId: Int)
        fun selectItem(lang: Language)
        fun unselectAllItems()
        fun navigateBackToMainPage()
        fun closePage()
        fun setToolbarTitle(titleResId: Int)
        fun showSwitchDialog()
        fun showSaveButton(shouldShow: Boolean)
        fun showSearchBar(shouldShow: Boolean)

        fun showLoadingDialog(show: Boolean)
        fun restAppForLang()

        fun showLanguageUnavailableDialog(languageName: String)
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        fun saveTapped()
        fun updateLanguage()
        fun created()

        fun onSearched(searchQuery: String)
        fun onClearSearch()
    }
    /**
     * List and search calls return a Single, which emits one list or an error. Language updates
     * return an Observable of the resulting User.
     */
    interface Interactor {

        /** Language to exclude from the language list */
        fun getExcludedLanguage(): Language?

        fun fetchTranslationLanguages(): Single<List<Language>>
        /**
         * The excluded locale may be omitted; it then defaults to null.
         */
        fun fetchLanguages(excludedLangLocale: String? = null): Single<List<Language>>

        fun selectedLang(): Language
        fun selectedTranslationLang(): Language
        fun currentLangLocale(): String

        fun updateTranslationLanguage(lang: Language): Observable<User>
        fun updateLanguage(lang: Language): Observable<User>
        fun searchLanguages(query: String?): Single<List<Language>>
    }
}
