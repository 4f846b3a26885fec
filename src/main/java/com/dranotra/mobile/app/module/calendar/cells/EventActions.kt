/*
 * A callback that an event row invokes when its background is tapped.
 */
package com.dranotra.mobile.app.module.calendar.cells

interface EventActions {

    fun eventClicked()

}
