/*
 * Row callbacks: one for body taps, one for menu taps.
 */
package com.dranotra.mobile.app.module.documents.cells

interface DocumentActions {
    fun itemClicked()
    fun overflowClicked()
}
