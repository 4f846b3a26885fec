package com.dranotra.mobile.app.module.calendar.cells

import androidx.annotation.DrawableRes

/**
 * GenericCell preset taking icon, optional placeholder and text, divider flag defaulting to false
 * and an optional action, but no string resource.
 */
class AddNetworkCell(
        @DrawableRes iconRes: Int,
        @DrawableRes placeholderRes: Int? = null,
        text: String? = null,
        withFullDivider: Boolean = false,
        action: (() -> Unit)? = null
): GenericCell(iconRes, placeholderRes, text, withFullDivider = withFullDivider, action = action)
