/*
 * Base for poll composer rows that lets the list query and move input focus and read each row's
 * text.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import com.dranotra.mobile.app.common.adapter.ViewItem

abstract class PollComposerViewItem(resource: Int) : ViewItem(resource) {
    abstract fun isFocused(): Boolean

    abstract fun requestFocus()

    abstract fun clearFocus()

    abstract fun getInputText(): String
}
