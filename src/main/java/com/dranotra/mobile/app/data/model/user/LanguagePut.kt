/*
 * Holds a single locale string in the snake_case property language_locale.
 */
package com.dranotra.mobile.app.data.model.user

data class LanguagePut(
    val language_locale: String
)
