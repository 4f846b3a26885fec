/*
 * Callbacks an answer row uses to report focus changes and removal requests.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

interface PollAnswerInputActions {
    fun onFieldFocused()
    fun onFieldLostFocus()
    fun onItemRemoved(pollAnswer: PollAnswerInputItem)
}
