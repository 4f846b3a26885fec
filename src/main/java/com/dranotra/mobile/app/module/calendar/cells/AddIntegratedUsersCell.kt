package com.dranotra.mobile.app.module.calendar.cells

import androidx.annotation.DrawableRes

/**
 * GenericCell preset passing an icon, a user count as noOfUsers, a required divider flag and an
 * optional action.
 */
class AddIntegratedUsersCell(
    @DrawableRes iconRes: Int,
    noOfUsers: Int,
    withFullDivider: Boolean,
    action: (() -> Unit)? = null
): GenericCell(iconRes, noOfUsers = noOfUsers, withFullDivider = withFullDivider, action = action)
