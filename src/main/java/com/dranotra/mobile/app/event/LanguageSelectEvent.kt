/*
 * Holds one non-null Language value, read-only after construction.
 */
package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.user.Language

class LanguageSelectEvent (
    val language: Language
)
