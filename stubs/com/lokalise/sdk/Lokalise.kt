// Stand-in for the Lokalise Android SDK (com.lokalise.sdk), which the registry does not serve and
// whose over-the-air translations need the Lokalise service. It keeps the locale it is given; the
// strings come from the app's own resources.
package com.lokalise.sdk

object Lokalise {
    var locale: String? = null
        private set

    @JvmStatic
    fun setLocale(locale: String) {
        this.locale = locale
    }
}
