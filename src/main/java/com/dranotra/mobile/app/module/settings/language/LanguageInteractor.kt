/*
 * Loads the app and translation language lists from UserDataManager, marks every entry enabled,
 * and splits one language off as the excluded entry. The remaining languages are cached for later
 * searches. fetchLanguages or fetchTranslationLanguages must run before searchLanguages, because
 * only those maps fill cachedLanguages and excludedLanguage, which searchLanguages and
 * getExcludedLanguage read. The other methods read or update the current user's languages through
 * the manager.
 */
package com.dranotra.mobile.app.module.settings.language

import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.data.model.user.User

import io.reactivex.Observable
import io.reactivex.Single

class LanguageInteractor(private val userDataManager: UserDataManager) : LanguageVIPInterfaces.Interactor {

    /**
     * Assigned only inside the fetch maps; because it is lateinit, reading it before a fetch has
     * emitted throws an UninitializedPropertyAccessException.
     */
    private lateinit var cachedLanguages: List<Language>
    private var excludedLanguage: Language? = null

    override fun fetchLanguages(excludedLangLocale: String?): Single<List<Language>> {
        return userDataManager.fetchLanguages()
            .map { languages ->
                languages.forEach { it.isEnabled = true }

                // With locales en, de and fr and an excludedLangLocale of de, de is kept here and
                // en and fr are cached; a locale that matches nothing leaves this null and the
                // list whole.
                excludedLanguage = languages.find { it.locale == excludedLangLocale }

                val adjustedLangs = languages.filter { it.locale != excludedLangLocale }
                cachedLanguages = adjustedLangs
                adjustedLangs
            }
    }

    override fun fetchTranslationLanguages(): Single<List<Language>> {
        return userDataManager.fetchTranslationLanguages()
            .map { languages ->
                languages.forEach { language -> language.isEnabled = true}

                // Unlike fetchLanguages, this is the user's own translation language, so it is set
                // even when the fetched list does not contain it.
                excludedLanguage = userDataManager.currentUser.translationLanguage

                val adjustedLangs = languages.filter {
                    it.locale != userDataManager.currentUser.translationLanguage.locale
                }

                cachedLanguages = adjustedLangs
                adjustedLangs
            }
    }

    override fun searchLanguages(query: String?): Single<List<Language>> {
        if (query == null) { return Single.just(cachedLanguages) }
        return Single.just(cachedLanguages).map { langs ->
            langs.filter {
                // Matching ignores case, so the query EN finds locale en as well as any name
                // containing en.
                it.name.contains(query, true) ||
                        it.name_eng.contains(query, true) ||
                        it.locale.contains(query, true)
            }
        }
    }

    /**
     * Sets the flag on the user's own language object before returning it.
     */
    override fun selectedLang(): Language {
        val lang = userDataManager.currentUser.language
        lang.isEnabled = true
        return lang
    }

    override fun selectedTranslationLang(): Language {
        val lang = userDataManager.currentUser.translationLanguage
        lang.isEnabled = true
        return lang
    }

    override fun updateLanguage(lang: Language): Observable<User> {
        return userDataManager.updateLanguage(lang)
    }

    override fun updateTranslationLanguage(lang: Language): Observable<User> {
        return userDataManager.updateTranslationLanguage(lang)
    }

    override fun currentLangLocale(): String {
        return userDataManager.currentUser.language.locale
    }

    override fun getExcludedLanguage(): Language? {
        return excludedLanguage
    }
}
