/*
 * Callbacks a poll preview uses to show an action sheet, open a poll for editing, or remove its
 * view item.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.composer.PollComposerViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

interface PollPreviewActions {
    fun showDialog(dialog: ActionSheetDialog)
    fun editPoll(pollViewModel: PollComposerViewModel)
    fun deletePoll(viewItem: ViewItem)
}
