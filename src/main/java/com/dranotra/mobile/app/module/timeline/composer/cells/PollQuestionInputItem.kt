package com.dranotra.mobile.app.module.timeline.composer.cells

import android.text.InputFilter
import android.widget.EditText

/**
 * When set, the [EditText] will only accept text up to a maximum of [maxLength].
 */
fun EditText.maxLength(maxLength: Int) {
    // Replaces every filter already on the field, so any earlier InputFilter is dropped.
    filters = arrayOf(InputFilter.LengthFilter(maxLength))
}
