/*
 * Defines the contract between the search-result details screen and its presenter. The presenter
 * receives lifecycle and button events and answers through View calls for loading, list updates,
 * scrolling, errors, attachments, dialogs and navigation.
 */
package com.dranotra.mobile.app.module.chat.search.details

import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.chat.detail.views.ChatMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

interface ChatSearchMessageDetailsMVPInterfaces {
    /**
     * Implemented by the activity. Every method returns nothing and is a command the presenter
     * issues.
     */
    interface View {

        fun startLoading()
        fun stopLoading()

        fun updateList(views: List<ChatViewItem>)
        fun scrollToPosition(index: Int)

        fun showUnknownError()
        fun showError(messageRes: Int)

        fun didClickAttachmentImage(attachments: ArrayList<AttachmentFile>)
        fun didClickAttachmentVideo(videoUrl: String)
        fun didClickAttachmentDocument(documentUrl: String)
        fun didClickAttachmentUnknown(unknownFileUrl: String)
        fun didClickAttachmentAudio(audioUrl: String)

        fun openUserProfile(authorId: String)

        fun showSheetDialog(dialog: ActionSheetDialog)
        fun copyToClipboard(message: String)
        /**
         * action runs only when the positive button is tapped, and
         * ChatSearchMessageDetailsActivity ignores its Boolean result.
         */
        fun showConfirmationDialog(titleRes: Int,  bodyRes: Int, action: () -> Boolean)
        fun showErrorDialog(titleRes: Int,  bodyRes: Int)
        fun startDefaultLoadingDialog()
        fun stopDefaultLoadingDialog()
        fun updateMessageView(id: String, deletedMessageView: ChatMessageViewItem)
        fun closePage()
        fun openReactionSheet(
            conversationId: String,
            isGroupChat: Boolean,
            messageId: String,
            shortName: String,
            reactions: List<MessageReaction>
        )
    }

    /**
     * The activity calls attach, then created, then resumed, and calls detach on destruction.
     * refresh comes from the error retry button and returnToConversation from the screen's button.
     */
    interface Presenter {

        fun attach(view: View)
        fun detach()

        fun created()
        fun resumed()
        fun refresh()

        fun returnToConversation()
    }
}
