/*
 * Draws one row of a document list from a DocumentViewModel and forwards taps to DocumentActions.
 * bind picks one of four looks: a folder icon, tinted differently for the personal documents root;
 * a Glide-loaded thumbnail for images and videos that have a thumbnail path; a type icon chosen by
 * getDocumentIcon; or an unknown-document icon when there is no attachment. Because bind may run
 * again on a view that already has a binding, each branch explicitly sets the visibility of the
 * icon and the thumbnail container. getDocumentIcon is top-level and is also used by
 * DocumentPreviewCell.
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
import com.dranotra.mobile.app.databinding.DocumentCellBinding
import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

class DocumentListItem(
    val documentViewModel: DocumentViewModel,
    private val actions: DocumentActions
) : ViewItem(R.layout.document_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<DocumentCellBinding>(view)
            ?: DocumentCellBinding.bind(view)

        // Listeners are set on every bind, replacing any left by a previous item.
        binding.cellContainer.setOnClickListener {
            actions.itemClicked()
        }

        binding.documentMenu.setOnClickListener {
            actions.overflowClicked()
        }

        // The personal documents root shows a fixed localized name instead of its own name.
        binding.documentName.text =
            if (documentViewModel.isPersonalDocumentRoot) view.context.getString(R.string.personal_documents_label)
            else documentViewModel.name

        binding.favoriteIcon.isVisible = documentViewModel.isFavorite
        // Reset first, because only the thumbnail branch turns the overlay back on, and only for
        // videos.
        binding.videoOverlay.isVisible = false
        if (documentViewModel.isFolder) {
            binding.documentIcon.isVisible = true
            binding.thumbnailContainer.isVisible = false
            binding.documentIcon.setImageResource(R.drawable.ic_folder)

            // The personal root uses ColorUtil button colors, while other folders use the fixed
            // yellow and folder background resources.
            binding.documentIcon.imageTintList = ColorStateList.valueOf(
                if (documentViewModel.isPersonalDocumentRoot) ColorUtil.getButtonColor()
                else ContextCompat.getColor(view.context, R.color.ot_yellow)
            )
            binding.documentIcon.backgroundTintList = ColorStateList.valueOf(
                if (documentViewModel.isPersonalDocumentRoot) {
                    ColorUtil.getBindedButtonColorAlpha(0.1f)
                } else {
                    ContextCompat.getColor(view.context, R.color.folder_background)
                }
            )
            if (documentViewModel.isPersonalDocumentRoot) {
                binding.descriptionContainer.isGone = true
            } else {
                binding.descriptionContainer.isVisible = true
                // Shows the type label from displayNameRes followed by the date, separated by one
                // space, using the default locale.
                binding.documentDescription.text = java.lang.String.format(
                    "%s %s",
                    view.context.getString(documentViewModel.displayNameRes),
                    documentViewModel.cellDisplayDate
                )
            }
        } else {
            // Files without an attachment fall to the final run block and show the unknown icon
            // with no description.
            documentViewModel.attachment?.let { attachment ->
                binding.descriptionContainer.isVisible = true
                // Shows label, date and size: with L, D and S the text reads "L D • S".
                binding.documentDescription.text =
                    java.lang.String.format(
                        "%s %s • %s",
                        view.context.getString(documentViewModel.displayNameRes),
                        documentViewModel.cellDisplayDate,
                        documentViewModel.fileSize
                    )
                // Only images and videos use thumbPath. A null thumbPath, like any other type,
                // falls through to the type icon.
                val thumbnailUrl = when (documentViewModel.fileType) {
                    FileType.Image,
                    FileType.Video -> attachment.thumbPath

                    else -> null
                }
                thumbnailUrl?.let {
                    // Cleared so the tinted background of an earlier icon doesn't show behind the
                    // thumbnail.
                    binding.documentIcon.backgroundTintList = null
                    binding.documentIcon.isGone = true
                    binding.thumbnailContainer.isVisible = true
                    binding.videoOverlay.isVisible = documentViewModel.fileType == FileType.Video
                    // A 10 dp corner radius is converted to pixels and applied after the center
                    // crop, so the cropped image is the one that gets rounded.
                    val radius = ScreenUtils.dpToPx(10F, view.context)
                    val multiTransformation =
                        MultiTransformation(CenterCrop(), RoundedCorners(radius))

                    // Glide shows the 10 dp placeholder while loading and on failure, then
                    // cross-fades the result in over 200 ms.
                    Glide.with(view.context)
                        .load(thumbnailUrl)
                        .placeholder(R.drawable.rounded_corners_image_placeholder_10dp)
                        .error(R.drawable.rounded_corners_image_placeholder_10dp)
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .apply(RequestOptions().transform(multiTransformation))
                        .into(binding.thumbnail)
                } ?: run {
                    binding.documentIcon.isVisible = true
                    binding.thumbnailContainer.isGone = true
                    // first is the drawable, second the background color resource.
                    val docImageIcon = getDocumentIcon(documentViewModel.fileType)
                    binding.documentIcon.setImageResource(docImageIcon.first)
                    // Clears any folder tint so the type icon draws in its own colors.
                    binding.documentIcon.imageTintList = null
                    binding.documentIcon.backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(view.context, docImageIcon.second)
                        )
                }
            } ?: run {
                binding.documentIcon.isVisible = true
                binding.thumbnailContainer.isGone = true
                binding.descriptionContainer.isGone = true
                binding.documentIcon.setImageResource(R.drawable.ic_document_unknown)
                binding.documentIcon.imageTintList = null
                binding.documentIcon.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(view.context, R.color.document_unknown_background)
                )
            }
        }
    }
}

/**
 * Maps a file type to a pair of drawable and background color resources. For example, Pdf gives
 * the pdf icon and pdf background, while null or any unlisted type gives the unknown icon and
 * background.
 */
fun getDocumentIcon(fileType: FileType?): Pair<Int, Int> {
    val defaultIcon = R.drawable.ic_document_unknown
    val defaultColor = R.color.document_unknown_background

    return fileType?.let {
        when (it) {
            FileType.Image -> R.drawable.ic_document_photo to R.color.document_image_background
            FileType.Video -> R.drawable.ic_document_video to R.color.document_video_background
            FileType.Audio -> R.drawable.ic_document_audio to R.color.document_audio_background
            FileType.Document -> R.drawable.ic_document_doc to R.color.document_doc_background
            FileType.Presentation -> R.drawable.ic_document_presentation to R.color.document_presentation_background
            FileType.Spreadsheet -> R.drawable.ic_document_xls to R.color.document_spreadsheet_background
            FileType.Pdf -> R.drawable.ic_document_pdf to R.color.document_pdf_background
            else -> defaultIcon to defaultColor
        }
    } ?: run {
        defaultIcon to defaultColor
    }
}
