/*
 * Names three display states for translated text, and is Serializable so a value can be passed
 * whole.
 */
package com.dranotra.mobile.app.data.model.timeline

import java.io.Serializable

enum class TranslationStatus: Serializable {
    SHOW_TRANSLATION, LOADING, SHOW_ORIGINAL
}
