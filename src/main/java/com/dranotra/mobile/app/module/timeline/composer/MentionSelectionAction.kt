/*
 * Builds the click handler for one mention suggestion: it runs the given action with its user,
 * then hides the suggestion list.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel

internal class MentionSelectionAction(
    private val action: ((UserMentionModel) -> Unit)?,
    private val model: UserMentionModel,
    private val presenter: AttachmentComposerPresenter
    ) : ()-> Unit {
    override fun invoke() {
        // A null action still hides the list.
        action?.invoke(model)
        presenter.view?.showMentionsViewItem(false)
    }
}
