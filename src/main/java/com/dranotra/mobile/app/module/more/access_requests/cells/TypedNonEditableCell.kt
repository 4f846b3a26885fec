package com.dranotra.mobile.app.module.more.access_requests.cells

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Adds a Type tag on top of NonEditableCell so callers can tell apart cells that otherwise look
 * the same; all display arguments are passed through unchanged.
 */
class TypedNonEditableCell(
    val type: Type,
    @DrawableRes iconRes: Int,
    @StringRes hintRes: Int,
    text: String? = null,
    withChevron: Boolean = true,
    withLongDivider: Boolean = false,
    mandatoryField: Boolean = false,
    action: () -> Unit
) : NonEditableCell(
    iconRes = iconRes,
    hintRes = hintRes,
    text = text,
    withChevron = withChevron,
    withLongDivider = withLongDivider,
    mandatoryField = mandatoryField,
    action = action
) {
    /**
     * One value per kind of field a typed cell can show.
     */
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
