/*
 * Draws the large preview at the top of document details from a folder flag, a file type and an
 * attachment rather than a view model. The branching mirrors DocumentListItem: a folder icon with
 * personal-folder tints, a Glide thumbnail for images and videos that have a thumbnail path, a
 * type icon from getDocumentIcon, or the unknown icon when there is no attachment. Corners and
 * placeholders use 20 dp instead of 10 dp, and no description text is set.
 */
package com.dranotra.mobile.app.module.documents.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.databinding.DocumentDetailsPreviewCellBinding
import com.dranotra.mobile.app.module.timeline.composer.FileType

class DocumentPreviewCell(
    private val isFolder: Boolean,
    private val fileType: FileType?,
    private val attachment: Attachment?,
    private val isPersonalDocument: Boolean
) : ViewItem(R.layout.document_details_preview_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<DocumentDetailsPreviewCellBinding>(view)
            ?: DocumentDetailsPreviewCellBinding.bind(view)

        // isFolder is checked before attachment, so a folder never shows a thumbnail even if an
        // attachment was passed.
        if (isFolder) {
            binding.documentIcon.isVisible = true
            binding.thumbnailContainer.isVisible = false
            binding.documentIcon.setImageResource(R.drawable.ic_folder)

            // isPersonalDocument switches the folder to ColorUtil button colors instead of the
            // yellow and folder background resources.
            binding.documentIcon.imageTintList = ColorStateList.valueOf(
                if (isPersonalDocument) ColorUtil.getButtonColor()
                else ContextCompat.getColor(view.context, R.color.ot_yellow)
            )
            binding.documentIcon.backgroundTintList = ColorStateList.valueOf(
                if (isPersonalDocument) {
                    ColorUtil.getBindedButtonColorAlpha(0.1f)
                } else {
                    ContextCompat.getColor(view.context, R.color.folder_background)
                }
            )
        } else {
            attachment?.let { attachment ->

                val thumbnailUrl = when (fileType) {
                    FileType.Image,
                    FileType.Video -> attachment.thumbPath

                    else -> null
                }
                thumbnailUrl?.let {
                    binding.documentIcon.isGone = true
                    binding.thumbnailContainer.isVisible = true
                    // Video thumbnails get the overlay on top, while image thumbnails hide it.
                    binding.videoOverlay.isVisible = fileType == FileType.Video
                    // The 20 dp radius is converted to pixels, and the transformation center-crops
                    // to the target size first, then rounds the corners.
                    val radius = ScreenUtils.dpToPx(20F, view.context)
                    val multiTransformation =
                        MultiTransformation(CenterCrop(), RoundedCorners(radius))

                    // Uses the 20 dp rounded placeholder for both loading and error, with a 200 ms
                    // cross-fade.
                    Glide.with(view.context)
                        .load(thumbnailUrl)
                        .placeholder(R.drawable.rounded_corners_image_placeholder_20dp)
                        .error(R.drawable.rounded_corners_image_placeholder_20dp)
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .apply(RequestOptions().transform(multiTransformation))
                        .into(binding.thumbnail)
                } ?: run {
                    binding.documentIcon.isVisible = true
                    binding.thumbnailContainer.isGone = true
                    // A null fileType here gives the unknown icon and background from
                    // getDocumentIcon.
                    val docImageIcon = getDocumentIcon(fileType)
                    binding.documentIcon.setImageResource(docImageIcon.first)
                    binding.documentIcon.backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(view.context, docImageIcon.second)
                        )
                }
            } ?: run {
                // Without an attachment the file type is ignored and the unknown icon is shown.
                binding.documentIcon.isVisible = true
                binding.thumbnailContainer.isGone = true
                binding.documentIcon.setImageResource(R.drawable.ic_document_unknown)
                binding.documentIcon.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(view.context, R.color.document_unknown_background)
                )
            }
        }
    }
}
