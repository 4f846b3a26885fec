/*
 * Snapshot of one module step: screen cursor, rounded progress percentage and navigation control
 * state.
 */
package com.dranotra.mobile.app.module.elearning.moduledetail

data class FlowState(
        val currentIndex: Int,
        val precentCompleted: Int,
        val nextEnabled: Boolean,
        val hasBackButton: Boolean,
        val isLast: Boolean,
        var completed: Boolean = false
)
