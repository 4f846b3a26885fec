/*
 * Turns a Giphy picker selection into an attachment preview. The chosen GIF's original URL and
 * title become one GIF AttachmentFile, which is launched through the activity's preview contract
 * with the camera hidden and with a slide-up transition. The search and dismiss callbacks do
 * nothing.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.views.GiphyDialogFragment

class GifSelectionHandler(
    private val activity: ChatActivity
): GiphyDialogFragment.GifSelectionListener {

    override fun onGifSelected(media: Media, searchTerm: String?, selectedContentType: GPHContentType) {
        // A media item with no original GIF URL is ignored, so the preview never opens with an
        // empty link.
        if (media.images.original?.gifUrl.isNullOrEmpty()) return

        val file = AttachmentFile(
            fileURL = media.images.original?.gifUrl,
            fileType = AttachmentFile.AttachmentFileType.GIF,
            fileName = media.title
        )
        val files = arrayListOf(file)
        activity.attachmentPreviewContract.launch(
            AttachmentPreviewActivity.AttachmentPreviewConfig(
                attachments = files,
                shouldShowCamera = false,
                isGifAttachment = true
            )
        )
        // Runs after the launch so that the preview enters with the slide-up animation and the
        // chat uses the remain animation.
        activity.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun didSearchTerm(term: String) {}
    override fun onDismissed(selectedContentType: GPHContentType) {}
}
