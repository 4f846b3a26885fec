/*
 * Drives the language screen for either the app language (isLocal) or the translation language.
 * created loads the list through the interactor, searches rebuild the cells, and selectedLanguage
 * tracks the pick until save. Work is subscribed on subscribeOn and delivered on observeOn, and
 * every subscription goes into disposeBag so detachView can dispose it. Every view call goes
 * through the nullable view, so attachView must come before created for the results to reach a
 * screen. On save, the choice is either persisted through the interactor or, when the screen was
 * not opened from settings, handed back over the event bus.
 */
package com.dranotra.mobile.app.module.settings.language

import android.annotation.SuppressLint
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.event.LanguageSelectEvent
import com.dranotra.mobile.app.event.UpdateProfileEvent
import com.dranotra.mobile.app.module.settings.language.cells.LanguageCell

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LanguagePresenter(val interactor: LanguageVIPInterfaces.Interactor,
                        val isLocal: Boolean,
                        val fromSettings: Boolean = true,
                        val externalLangLocale: String? = null,
                        val eventBus: FaBus,
                        val subscribeOn: Scheduler = Schedulers.newThread(),
                        val observeOn: Scheduler = AndroidSchedulers.mainThread()) : LanguageVIPInterfaces.Presenter {

    var view: LanguageVIPInterfaces.View? = null
    private var disposeBag = CompositeDisposable()

    /**
     * Starts as the user's current language of the chosen kind; list taps replace it and a header
     * tap restores it.
     */
    private var selectedLanguage = if (isLocal)
        interactor.selectedLang() else interactor.selectedTranslationLang()

    @SuppressLint("CheckResult")
    override fun created() {
        view?.startLoading()

        view?.setToolbarTitle(if (isLocal) R.string.language_settings_title_app else R.string.language_settings_title_content)
        view?.setInfoText(if (isLocal) R.string.language_settings_explanation_app else R.string.language_settings_explanation_content)

        // From settings the current app locale is excluded, otherwise externalLangLocale is; the
        // excluded language becomes the header cell and the rest become the list. The third cell
        // argument is true for all but the last cell, for example true, true, false for three
        // languages.
        val disposable = (if (isLocal)
            interactor.fetchLanguages(if (fromSettings) interactor.currentLangLocale() else externalLangLocale)
        else interactor.fetchTranslationLanguages())
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ languages ->
                val listCells = languages.mapIndexed { index, lang ->
                    LanguageCell(lang, false, languages.size > index + 1, { tappedLang ->
                        if (tappedLang.isEnabled) { onListLanguageClicked(tappedLang) } else {
                            view?.showLanguageUnavailableDialog(tappedLang.name)
                        }
                    })
                }

                // No header is set when the interactor found no excluded language.
                interactor.getExcludedLanguage()?.let { lang ->
                    view?.updateHeaderView(LanguageCell(lang, true, false, { tappedLang ->
                        if (tappedLang.isEnabled) { onHeaderLanguageClicked() } else {
                            view?.showLanguageUnavailableDialog(tappedLang.name)
                        }
                    }))
                }

                view?.updateListView(listCells)
                // The search bar appears only above five cells: six languages show it, five do
                // not.
                view?.showSearchBar(listCells.size > 5)
                view?.stopLoading()
            }, {
                view?.stopLoading()
                FACrashLogger.logException(it)
            })
        disposeBag.addAll(disposable)
    }

    override fun onSearched(searchQuery: String) {
        searchLanguages(searchQuery)
    }

    override fun onClearSearch() {
        searchLanguages(null)
    }

    private fun searchLanguages(query: String?) {
        // A null query returns the whole cache. Unlike created, cells here are marked when their
        // locale equals selectedLanguage, so a pick stays visible across searches.
        val disposable = interactor.searchLanguages(query)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ langs ->
                val listCells = langs.mapIndexed { index, lang ->
                    LanguageCell(lang, lang.locale == selectedLanguage.locale, langs.size > index + 1, { tappedLang ->
                        if (tappedLang.isEnabled) { onListLanguageClicked(tappedLang) } else {
                            view?.showLanguageUnavailableDialog(tappedLang.name)
                        }
                    })
                }

                view?.updateListView(listCells)
            }, {
                FACrashLogger.logException(it)
            })
        disposeBag.addAll(disposable)
    }

    internal fun onListLanguageClicked(lang: Language) {
        // Only the in-memory choice changes; nothing is saved until saveTapped.
        selectedLanguage = lang

        view?.unselectAllItems()
        view?.updateHeaderItemSelection(false)
        view?.selectItem(lang)
        view?.showSaveButton(true)
    }

    internal fun onHeaderLanguageClicked() {
        // Re-reads the user's saved language, so the save button is hidden because saving would
        // change nothing.
        selectedLanguage = if (isLocal)
            interactor.selectedLang() else interactor.selectedTranslationLang()

        view?.unselectAllItems()
        view?.updateHeaderItemSelection(true)
        view?.showSaveButton(false)
    }

    override fun attachView(view: LanguageVIPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detachView() {
        view = null
        // clear disposes pending loads and updates but keeps the bag usable if a view is attached
        // again.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun saveTapped() {
        // Only an app-language change opened from settings goes through the switch dialog first;
        // all other cases update at once.
        if (isLocal && fromSettings) {
            view?.showSwitchDialog()
        } else {
            updateLanguage()
        }
    }

    override fun updateLanguage() {
        if (fromSettings) {
            // From settings, the choice is saved on the user through the interactor.
            view?.showLoadingDialog(true)

            val disposable = (if (isLocal)
                interactor.updateLanguage(selectedLanguage)
            else interactor.updateTranslationLanguage(selectedLanguage))
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.showLoadingDialog(false)

                    // A new app language leads to restAppForLang, while a translation change posts
                    // the returned user in UpdateProfileEvent and goes back to the main page.
                    if (isLocal) {
                        view?.restAppForLang()
                    } else {
                        eventBus.post(UpdateProfileEvent(it))
                        view?.navigateBackToMainPage()
                    }
                }, {
                    view?.showLoadingDialog(false)
                    FACrashLogger.logException(it)
                })
            disposeBag.addAll(disposable)

        } else {
            // When not opened from settings nothing is persisted; the choice is only posted to the
            // event bus.
            eventBus.post(LanguageSelectEvent(selectedLanguage))
            view?.closePage()
        }
    }
}
