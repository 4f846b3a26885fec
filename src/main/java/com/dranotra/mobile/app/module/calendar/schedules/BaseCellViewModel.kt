package com.dranotra.mobile.app.module.calendar.schedules

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * The schedule list's rows (network and function cells) are plain list items.
 */
typealias BaseCellViewModel = ViewItem
