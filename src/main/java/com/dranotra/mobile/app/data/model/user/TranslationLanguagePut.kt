/*
 * Single-field body whose property name is the snake_case key translation_language_locale.
 */
package com.dranotra.mobile.app.data.model.user

data class TranslationLanguagePut (

	val translation_language_locale:String

)
