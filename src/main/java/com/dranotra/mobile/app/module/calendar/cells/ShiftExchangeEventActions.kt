/*
 * Callbacks a shift exchange calendar row sends on tap and long press.
 */
package com.dranotra.mobile.app.module.calendar.cells

interface ShiftExchangeEventActions {
	fun onEventTapped()
	fun onEventLongPress()
}
