package com.dranotra.mobile.app.module.timeline.composer.cells

/**
 * Callbacks for focus changes on the poll question field.
 */
interface PollQuestionActions {
    /**
     * Called when the user has focused on the poll question field.
     */
    fun onFieldFocused()

    /**
     * Called when the focus has been removed from the poll question field.
     */
    fun onFieldLostFocus()
}
