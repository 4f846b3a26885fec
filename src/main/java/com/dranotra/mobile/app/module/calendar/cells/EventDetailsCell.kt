/*
 * The common base type for event detail rows. It only forwards the layout id to ViewItem.
 */
package com.dranotra.mobile.app.module.calendar.cells

import com.dranotra.mobile.app.common.adapter.ViewItem

abstract class EventDetailsCell(layout: Int) : ViewItem(layout)
