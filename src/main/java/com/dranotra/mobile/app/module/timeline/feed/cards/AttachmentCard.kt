/*
 * Renders one file attachment as a row in a list of attachments. bind routes clicks to the
 * AttachmentActions callbacks by file type, picks an icon and background tint from the same type,
 * and writes the name and a date line, with the size added when it is known. The owner passes
 * isFirstItem and isLastItem for each row, and these decide which divider and margin are shown.
 * getFormattedDate and getDocumentIcon hold no state and are called only from bind.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateDifference
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ItemTimelineFileAttachemntBinding
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.feed.TimeBreakDown
import java.util.Date

class AttachmentCard(
        private val attachmentViewModel: AttachmentViewModel,
        private val attachmentInterface: AttachmentActions,
        private val isFirstItem: Boolean = false,
        private val isLastItem: Boolean = false,
): FeedCardViewItem(
        null, R.layout.item_timeline_file_attachemnt
) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding(view) as ItemTimelineFileAttachemntBinding?
                ?: ItemTimelineFileAttachemntBinding.bind(view)

        binding.fileMenu.setOnClickListener {
            // The menu callback gets the whole view model, while the content callbacks below get
            // only its URL.
            attachmentInterface.didClickMenuButton(attachmentViewModel)
        }

        binding.messageContainer.setOnClickListener {
            // Image, video and audio each have their own callback. The four office and PDF types
            // share the document callback, which also receives the type so the receiver can tell
            // them apart. Unknown and any other value go to the unknown callback.
            when(attachmentViewModel.fileType) {
                FileType.Image -> { attachmentInterface.didClickAttachmentImage(attachmentViewModel.fileUrl) }
                FileType.Video -> { attachmentInterface.didClickAttachmentVideo(attachmentViewModel.fileUrl) }
                FileType.Audio -> { attachmentInterface.didClickAttachmentAudio(attachmentViewModel.fileUrl) }
                FileType.Document,
                FileType.Spreadsheet,
                FileType.Presentation,
                FileType.Pdf -> { attachmentInterface.didClickAttachmentDocument(attachmentViewModel.fileUrl, attachmentViewModel.fileType) }
                FileType.Unknown -> { attachmentInterface.didClickAttachmentUnknown(attachmentViewModel.fileUrl) }
                else -> {
                    attachmentInterface.didClickAttachmentUnknown(attachmentViewModel.fileUrl)
                }
            }
        }

        // The first value of the pair is a drawable resource and the second is a colour resource.
        val fileTypeIcon = getDocumentIcon(attachmentViewModel.fileType)

        binding.fileIcon.setImageResource(fileTypeIcon.first)

        // SRC_IN keeps the shape of the background drawable and replaces its colour with the type
        // colour.
        binding.fileIcon.background.setColorFilter(
                ContextCompat.getColor(
                view.context,
                fileTypeIcon.second
        ), PorterDuff.Mode.SRC_IN)
        binding.fileName.text = attachmentViewModel.fileName

        val formattedDate = getFormattedDate(
                date = attachmentViewModel.date,
                breakDown = attachmentViewModel.createdAtBreakDown,
                context = view.context
        )

        // With a size, the line reads for example "2 hours ago • 2 MB"; without one, it shows only
        // the date text, which may be empty.
        if(attachmentViewModel.fileSize != null){
            binding.fileDescription.text = String.format("%s • %s", formattedDate, attachmentViewModel.fileSize)
        }
        else{
            binding.fileDescription.text = formattedDate
        }

        // If both flags are true, this first-row branch wins. If both are false, the row gets the
        // middle layout.
        if(isFirstItem){
            binding.interruptedDivider.visibility = View.VISIBLE
            binding.fullDivider.visibility = View.GONE
            binding.topMargin.visibility = View.VISIBLE
            binding.bottomMargin.visibility = View.GONE
        }
        else if(isLastItem){
            binding.interruptedDivider.visibility = View.GONE
            binding.fullDivider.visibility = View.VISIBLE
            binding.topMargin.visibility = View.GONE
            binding.bottomMargin.visibility = View.VISIBLE
        }
        else{
            binding.interruptedDivider.visibility = View.VISIBLE
            binding.fullDivider.visibility = View.GONE
            binding.topMargin.visibility = View.GONE
            binding.bottomMargin.visibility = View.GONE
        }
    }

    /**
     * Relative wording needs both a breakdown and a date. With only a date, it falls back to the
     * difference from now. With neither, it returns an empty string.
     */
    private fun getFormattedDate(date: Date?, breakDown: TimeBreakDown?, context: Context): String{
        if(breakDown != null && date != null) {
            // Branches run from the finest unit to the coarsest, so the first bound that holds
            // decides. For example, minutesAgo 30 with hoursAgo below 1 takes the minutes branch.
            return when {
                breakDown.minutesAgo < 1 -> {
                    context.getString(R.string.just_now)
                }

                breakDown.hoursAgo < 1 -> {
                    // If minutesAgo is fractional, rint rounds it to the nearest value with halves
                    // to even, so 2.5 gives 2. A result of 1 selects the singular string.
                    val rint = Math.rint(breakDown.minutesAgo.toDouble()).toInt()

                    if(rint == 1) context.getString(R.string.minutes_ago_single)
                    else context.getString(R.string.minutes_ago_multiple, rint)
                }

                breakDown.daysAgo < 1 -> {
                    // Reached only when at least one hour has passed but less than one day.
                    context.getString(R.string.hours_ago, Math.rint(breakDown.hoursAgo.toDouble()).toInt())
                }

                // From one up to seven days, the recent formatter is used; from seven days on, the
                // distant one. Both receive the localized "at" word.
                breakDown.daysAgo < 7 -> {
                    DateHelper.recentTimelineDateFormatter(date, context.getString(R.string.time_at))
                }

                /**
                 * Default formatter
                 */
                else -> {
                    DateHelper.distantTimelineDateFormatter(date, context.getString(R.string.time_at))
                }
            }
        }
        else if(date != null){
            return DateDifference.getDateDifferenceAsString(date, Date())
        }
        else{
            return ""
        }
    }

    /**
     * Returns the drawable and colour pair. Null, Unknown and any unlisted type keep the unknown
     * defaults that are set before the when.
     */
    private fun getDocumentIcon(fileType: FileType?): Pair<Int, Int> {
        return if(fileType == null) {
            Pair(R.drawable.ic_document_unknown, R.color.document_unknown_background)
        }
        else{
            var iconRes = R.drawable.ic_document_unknown
            var backgroundRes = R.color.document_unknown_background

            when(fileType){
                FileType.Image -> {
                   iconRes = R.drawable.ic_document_photo
                   backgroundRes = R.color.document_image_background
                }

                FileType.Video -> {
                    iconRes = R.drawable.ic_document_video
                    backgroundRes = R.color.document_video_background
                }

                FileType.Audio -> {
                    iconRes = R.drawable.ic_document_audio
                    backgroundRes = R.color.document_audio_background
                }

                FileType.Document -> {
                    iconRes = R.drawable.ic_document_doc
                    backgroundRes = R.color.document_doc_background
                }

                FileType.Presentation -> {
                    iconRes = R.drawable.ic_document_presentation
                    backgroundRes = R.color.document_presentation_background
                }

                FileType.Spreadsheet -> {
                    iconRes = R.drawable.ic_document_xls
                    backgroundRes = R.color.document_spreadsheet_background
                }

                FileType.Pdf -> {
                    iconRes = R.drawable.ic_document_pdf
                    backgroundRes = R.color.document_pdf_background
                }

                else -> {}
            }

            Pair(iconRes, backgroundRes)
        }
    }

    /**
     * These are the callbacks the card's owner implements. Each is called from a click handler in
     * bind.
     */
    interface AttachmentActions {
        fun didClickMenuButton(attachmentViewModel: AttachmentViewModel)
        fun didClickAttachmentImage(imageUrl: String)
        fun didClickAttachmentVideo(videoUrl: String)
        fun didClickAttachmentAudio(audioUrl: String)
        fun didClickAttachmentDocument(documentUrl: String, fileType: FileType)
        fun didClickAttachmentUnknown(unknownFileUrl: String)
    }
}
