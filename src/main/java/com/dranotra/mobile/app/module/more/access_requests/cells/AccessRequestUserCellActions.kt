/*
 * Declares two callbacks for a requester row: one for tapping the row and one for tapping its
 * menu.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

interface AccessRequestUserCellActions {
    fun onCellClicked()
    fun onMenuClicked()
}
