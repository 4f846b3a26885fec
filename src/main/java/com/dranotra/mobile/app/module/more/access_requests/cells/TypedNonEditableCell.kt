/*
 * Is a NonEditableCell that also carries a public Type value. lastItemInSection selects the long
 * divider, and the other arguments pass straight through to the parent.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class TypedNonEditableCell(
    val type: Type,
    @DrawableRes icon: Int,
    @StringRes hint: Int,
    text: String? = null,
    withChevron: Boolean = true,
    lastItemInSection: Boolean = false,
    mandatory: Boolean = false,
    callback: () -> Unit
) : NonEditableCell(
    iconRes = icon,
    hintRes = hint,
    text = text,
    withChevron = withChevron,
    withLongDivider = lastItemInSection,
    mandatoryField = mandatory,
    action = callback
) {
    enum class Type {
        Network,
        Functions,
        Dos,
        Phone,
        Birthdate,
        Language,
        OnboardingExp
    }
}
