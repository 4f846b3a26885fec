package com.dranotra.mobile.app.module.calendar.cells

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * GenericCell preset that forwards an icon, optional placeholder, literal text or string resource,
 * divider flag and optional click action.
 */
class AddFunctionCell(
    @DrawableRes iconRes: Int,
    @DrawableRes placeholderRes: Int? = null,
    text: String? = null,
    @StringRes textRes: Int? = null,
    withFullDivider: Boolean = false,
    action: (() -> Unit)? = null
): GenericCell(iconRes, placeholderRes, text, textRes, withFullDivider = withFullDivider, action = action)
