/*
 * Applies the choice from the comment action sheet: it sets the presenter's canComment flag and
 * switches the comment chip's title, icon and state to match.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

internal class CommentChipDialogActions (private val presenter: AttachmentComposerPresenter): ActionSheetDialog.DialogActions {
    override fun onActionSelected(key: Int) {
        when (key) {
            R.string.message_composer_disable_comments_action -> {
                // The flag changes even when chipItems is null; only the chip update is skipped.
                presenter.canComment = false
                presenter.chipItems?.updateCommentChip(R.string.new_timeline_composer_comments_disabled,
                    R.drawable.ic_chat_off_outline, false )
            }
            R.string.message_composer_enable_comments_action -> {
                presenter.canComment = true
                presenter.chipItems?.updateCommentChip(R.string.new_timeline_composer_comments_enabled,
                    R.drawable.ic_chat_outline, true )
            }

        }
    }
}
