/*
 * Binds a chat message the user sent that carries an image, video or GIF attachment. It mirrors
 * the received variant but has no author line. The time and forwarded label come from the
 * MessageViewModel and are set before the file type is checked, so they are updated even for other
 * types; those other types then return before the listeners and sizing are set. Previews load
 * through loadPreview or loadGif, and clicks and long presses are passed to the ChatMessageActions
 * callbacks.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import android.view.View
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.ItemChatAttachmentSentBinding
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

import kotlin.math.roundToInt

/**
 * width is a dp value; bind scales it by screen density when setting the preview height.
 */
class ChatAttachmentSendViewItem(
    private val messageViewModel: MessageViewModel,
    private val attachmentViewModel: AttachmentViewModel,
    private val attachmentInterface: ChatMessageViewItem.ChatMessageActions,
    private val width: Int
) : ViewItem(R.layout.item_chat_attachment_sent) {

    override fun bind(view: View) {
        val viewBinding = getViewBinding(view)

        // A missing file URL leaves the whole row untouched; past this line fileUrl is treated as
        // a non-null String.
        attachmentViewModel.fileUrl ?: return
        viewBinding.dateTextViewAttachment.text = messageViewModel.time

        // Forces the image visible on each bind, because the row view can be reused between items.
        viewBinding.attachmentImage.isVisible = true
        viewBinding.attachmentForwardedLabel.isVisible = messageViewModel.isForwarded

        when (attachmentViewModel.fileType) {

            FileType.Image -> {
                viewBinding.attachmentPlayBtn.isVisible = false
                viewBinding.attachmentImage.setOnClickListener {
                    attachmentInterface.didClickAttachmentImage(this.attachmentViewModel.fileUrl)
                }
                viewBinding.giphyWatermark.isVisible = false
                loadPreview(attachmentViewModel.fileUrl, viewBinding.attachmentImage)
            }

            FileType.Video -> {
                viewBinding.attachmentPlayBtn.isVisible = true
                viewBinding.attachmentImage.setOnClickListener {
                    attachmentInterface.didClickAttachmentVideo(attachmentViewModel.fileUrl)
                }
                viewBinding.giphyWatermark.isVisible = false
                // Video rows preview the thumbnail URL and show a play button, while the click
                // hands over the full video URL.
                loadPreview(attachmentViewModel.thumbUrl, viewBinding.attachmentImage)
            }

            FileType.Gif -> {
                viewBinding.attachmentPlayBtn.isVisible = false
                viewBinding.attachmentImage.setOnClickListener {
                    attachmentInterface.didClickAttachmentGif(attachmentViewModel.fileUrl)
                }
                viewBinding.giphyWatermark.isVisible = true
                // GIFs load from the plain URL via asGif, without GlideSignedUrl.
                loadGif(attachmentViewModel.fileUrl, viewBinding.attachmentImage)
            }

            else -> return
        }
        viewBinding.attachmentImage.setOnLongClickListener {
            attachmentInterface.didLongClickAttachment(messageViewModel, attachmentViewModel)
            // Returning true marks the long press as handled, so no click follows it.
            true
        }

        val parameters = viewBinding.attachmentImage.layoutParams
        val scale = view.resources.displayMetrics.density

        // Preview height follows the aspect ratio, at most a square of the given width
        val ratio = (attachmentViewModel.height.toDouble() / attachmentViewModel.width.toDouble())
        // Same cases as the received item with width 300: a 1000x500 attachment gives 150; one
        // taller than wide is capped at 300; NaN or a negative ratio falls back to 64*300/255 ≈
        // 75.3.
        var widthForHeight = if(ratio.isNaN() || ratio < 0) {
            64.0 * width / 255
        } else if(ratio > 1) {
            width.toDouble()
        } else {
            ratio * width
        }

        // Rounds after density scaling, so 150 dp at density 3.0 is 450 px.
        parameters.height = (widthForHeight * scale).roundToInt()
        viewBinding.attachmentImage.layoutParams = parameters
        // Sharing the params keeps the overlay gradient the same height as the image.
        viewBinding.attachmentForegroundGradient.layoutParams = parameters
    }

    /**
     * Reuses any binding already attached to the view and creates one only when none exists.
     */
    private fun getViewBinding(view: View): ItemChatAttachmentSentBinding =
        DataBindingUtil.findBinding(view) ?: ItemChatAttachmentSentBinding.bind(view)

    /**
     * Image and thumbnail URLs are wrapped in GlideSignedUrl; errors show the placeholder and
     * loads fade in over 200 ms.
     */
    private fun loadPreview(previewUrl: String, target: ImageView) {
        Glide.with(target.context)
            .load(GlideSignedUrl(previewUrl))
            .error(R.drawable.broken_image_placeholder)
            .transition(withCrossFade(200))
            .into(target)
    }

    private fun loadGif(previewUrl: String, target: ImageView) {
        Glide.with(target.context)
            .asGif()
            .load(previewUrl)
            .error(R.drawable.broken_image_placeholder)
            .transition(withCrossFade(200))
            .into(target)
    }
}
