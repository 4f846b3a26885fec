/*
 * ItemCell preset for the access requests row; arguments are passed by position, so isFirstItem
 * fills showAdminCreationOrUserManagement, isLastItem fills isBorderHidden, and hasCounter and
 * counter drive the counter.
 */
package com.dranotra.mobile.app.module.more

import com.dranotra.mobile.app.R

class AccessRequestsCell(
    backgroundTint: Int = R.color.light_gray_6,
    icon: Int,
    iconTint: Int = R.color.fa_white,
    text: Int,
    textColor: Int = R.color.fa_textcolor,
    hasChevron: Boolean = true,
    hasCounter: Boolean = false,
    counter: Int = 0,
    isFirstItem: Boolean = false,
    isLastItem: Boolean = false,
    action: () -> Unit
) : ItemCell(
    backgroundTint, icon, iconTint, text, textColor, hasChevron, hasCounter, counter, isFirstItem, isLastItem, action
)
