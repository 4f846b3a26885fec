/*
 * Emoji callback for a long-pressed message. It adds the chosen reaction through the presenter
 * unless the user has already selected the reaction with the same short name. An emoji that is not
 * yet among the message's reactions is always added.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.network_status.EmojiReaction
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

class LongClickEmojiActions(
    private val model: MessageViewModel,
    private val presenter: ChatPresenter
): ActionSheetDialog.EmojiActions {

    override fun onEmojiSelected(emojiReaction: EmojiReaction) {
        val reaction = model.reactions.firstOrNull { reaction ->
            reaction.shortName == emojiReaction.shortName }
        // Choosing an emoji the user already picked again sends nothing.
        if (reaction?.isSelectedByUser == true)
            return
        presenter.addEmojiReaction(model.id, emojiReaction.shortName)
    }
}
