/*
 * Contract for form cells that can be mandatory: callers ask whether a cell is required or
 * unanswered, then toggle its error display.
 */
package com.dranotra.mobile.app.module.forms.cells

import com.dranotra.mobile.app.common.adapter.ViewItem

abstract class RequiredViewItem(resId: Int) : ViewItem(resId) {
    abstract fun isRequired(): Boolean
    abstract fun isNotCompleted(): Boolean
    abstract fun showError(showError: Boolean)
}
