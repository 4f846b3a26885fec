package com.dranotra.mobile.app.module.timeline.composer.cells

import com.linkedin.android.spyglass.ui.MentionsEditText

/**
 * Callbacks from the composer text field to its hosting fragment.
 */
interface InputTextActions {
    /**
     * Notifies the parent fragment about the cursor being on field.
     */
    fun onFieldFocused()

    /**
     * Notifies the parent fragment about the cursor not being on field anymore.
     */
    fun onFieldLostFocus()

    /**
     * Notifies fragment about the current text on every change.
     */
    fun onTextChanged(text: String)

    /**
     * Notifies fragment about the text once it stopped changing for a second.
     */
    fun onTextChangeDelayed(text: String)

    /**
     * Notifies fragment about mentioning.
     * @param filter string that is used to filter the mention list
     */
    fun onMention(filter: String, inputFieldView: MentionsEditText)

    /**
     * Notifies fragment about stop mentioning.
     */
    fun onStopMentioning()
}
