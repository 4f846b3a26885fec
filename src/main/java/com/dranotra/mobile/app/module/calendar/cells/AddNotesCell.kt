package com.dranotra.mobile.app.module.calendar.cells

import androidx.annotation.DrawableRes

/**
 * GenericCell preset matching AddNetworkCell, except that the click action is required here rather
 * than optional.
 */
class AddNotesCell(
@DrawableRes iconRes: Int,
@DrawableRes placeholderRes: Int? = null,
text: String? = null,
withFullDivider: Boolean = false,
action: () -> Unit
): GenericCell(iconRes, placeholderRes, text, withFullDivider = withFullDivider, action = action)
