/*
 * Binds a received chat message that carries an image, video or GIF attachment into a recycled row
 * view. bind gets or creates the data binding and returns early when there is no file URL or when
 * the file type is none of those three. Otherwise it sets the preview, the click callbacks, the
 * forwarded label, the author and the time, and finally sizes the preview from the attachment's
 * dimensions. Images and video thumbnails load through loadPreview and GIFs through loadGif, and
 * every user action is handed to the ChatMessageActions callbacks.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import android.view.View
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.ItemChatAttachmentReceivedBinding
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

import kotlin.math.roundToInt

/**
 * name is null when no author line should appear; width is treated as dp, since bind multiplies it
 * by screen density.
 */
class ChatAttachmentReceivedViewItem(
    private val messageViewModel: MessageViewModel,
    private val viewModel: AttachmentViewModel,
    private val name: String?,
    @ColorInt private val nameTint: Int,
    private val time: String,
    private val attachmentInterface: ChatMessageViewItem.ChatMessageActions,
    private val width: Int
) : ViewItem(R.layout.item_chat_attachment_received) {

    override fun bind(view: View) {
        val viewBinding = getViewBinding(view)

        // With no file URL nothing on the view is updated; the early return also lets fileUrl be
        // used as a non-null String in the branches below.
        viewModel.fileUrl ?: return
        when (viewModel.fileType) {

            FileType.Image -> {
                viewBinding.attachmentPlayBtn.isVisible = false
                viewBinding.attachmentImage.setOnClickListener {
                    attachmentInterface.didClickAttachmentImage(viewModel.fileUrl)
                }
                viewBinding.giphyWatermark.isVisible = false
                loadPreview(viewModel.fileUrl, viewBinding.attachmentImage)
            }

            FileType.Video -> {
                viewBinding.attachmentPlayBtn.isVisible = true
                viewBinding.attachmentImage.setOnClickListener {
                    attachmentInterface.didClickAttachmentVideo(viewModel.fileUrl)
                }
                viewBinding.giphyWatermark.isVisible = false
                // Videos preview their thumbnail URL, while a click still passes the full file
                // URL.
                loadPreview(viewModel.thumbUrl, viewBinding.attachmentImage)
            }

            FileType.Gif -> {
                viewBinding.attachmentPlayBtn.isVisible = false
                viewBinding.attachmentImage.setOnClickListener {
                    attachmentInterface.didClickAttachmentGif(viewModel.fileUrl)
                }
                viewBinding.giphyWatermark.isVisible = true
                // GIFs are loaded from the plain URL, not wrapped in GlideSignedUrl.
                loadGif(viewModel.fileUrl, viewBinding.attachmentImage)
            }

            else -> return
        }
        // Only reached for image, video and GIF, since any other type returned above; returning
        // true consumes the long press so the click listener does not also fire.
        viewBinding.attachmentImage.setOnLongClickListener {
            attachmentInterface.didLongClickAttachment(messageViewModel, viewModel)
            true
        }

        viewBinding.attachmentForwardedLabel.isVisible = messageViewModel.isForwarded

        if(name != null) {
            viewBinding.attachtmentAuthor.isVisible = true
            viewBinding.attachtmentAuthor.text = name
            viewBinding.attachtmentAuthor.setTextColor(nameTint)
        } else {
            viewBinding.attachtmentAuthor.isVisible = false
        }

        viewBinding.dateTextViewAttachment.text = time

        val parameters = viewBinding.attachmentImage.layoutParams
        val scale = view.resources.displayMetrics.density

        // Preview height follows the aspect ratio, at most a square of the given width
        val ratio = (viewModel.height.toDouble() / viewModel.width.toDouble())
        // Example with width 240: an 800x400 attachment gives ratio 0.5, so 120; 400x800 gives
        // 2.0, capped at 240; zero width and height give NaN, so the fallback is 64*240/255 ≈
        // 60.2; a zero width with a positive height gives infinity, which takes the capped branch.
        var widthForHeight = if(ratio < 0 || ratio.isNaN()) {
            64.0 * width / 255
        } else if(ratio > 1) {
            width.toDouble()
        } else {
            ratio * width
        }

        // Converts the dp value to pixels, so 120 at density 2.0 becomes 240 px.
        parameters.height = (widthForHeight * scale).roundToInt()
        viewBinding.attachmentImage.layoutParams = parameters
        // The gradient gets the same LayoutParams object, so its height matches the image.
        viewBinding.attachmentForegroundGradient.layoutParams = parameters
    }

    /**
     * Reuses the binding already attached to a recycled view, and binds a new one only when none
     * is found.
     */
    private fun getViewBinding(view: View): ItemChatAttachmentReceivedBinding =
        DataBindingUtil.findBinding(view) ?: ItemChatAttachmentReceivedBinding.bind(view)

    private fun loadPreview(previewUrl: String, target: ImageView) {
        Glide.with(target.context)
            .load(GlideSignedUrl(previewUrl))
            .error(R.drawable.broken_image_placeholder)
            .transition(withCrossFade(200))
            .into(target)
    }

    /**
     * asGif makes Glide decode the result as an animated GIF; a failed load shows the broken-image
     * placeholder and a load fades in over 200 ms.
     */
    private fun loadGif(previewUrl: String, target: ImageView) {
        Glide.with(target.context)
            .asGif()
            .load(previewUrl)
            .error(R.drawable.broken_image_placeholder)
            .transition(withCrossFade(200))
            .into(target)
    }
}
