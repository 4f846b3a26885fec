/*
 * Adds a `SpannableStringBuilder` helper that styles whatever a block appends, with the same
 * underline and color.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan

/** Underlines and colors the text appended by [builderAction]. */
fun SpannableStringBuilder.colorAndUnderline(color: Int, builderAction: SpannableStringBuilder.() -> Unit): SpannableStringBuilder {
    val span = arrayOf(UnderlineSpan(), ForegroundColorSpan(color))
    // Start of the styled range: the builder's length before the block appends anything.
    val openingIndex = this.length

    builderAction.invoke(this)

    // Both spans cover openingIndex up to the new length. For example, 13 existing chars plus
    // "Change" gives 13..19. If nothing is appended, the range is empty.
    span.forEach { setSpan(it, openingIndex, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }

    return this
}
