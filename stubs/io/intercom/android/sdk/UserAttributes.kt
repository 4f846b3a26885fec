// Stand-in for Intercom's io.intercom.android.sdk.UserAttributes (see Intercom.kt).
package io.intercom.android.sdk

class UserAttributes private constructor(val languageOverride: String?) {

    /**
     * Offers only withLanguageOverride, unlike the library's fuller Builder.
     */
    class Builder {
        private var languageOverride: String? = null

        fun withLanguageOverride(languageOverride: String): Builder {
            this.languageOverride = languageOverride
            return this
        }

        fun build() = UserAttributes(languageOverride)
    }
}
