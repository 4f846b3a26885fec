/*
 * Renders a form question that collects file attachments: a title with a red asterisk when
 * required, an optional description, a list of attached documents and an upload button. bind sets
 * up the binding, the attachment adapter and the button's click handler. It then calls
 * showUploadButton and showError so the button and the error styling match the current attachments
 * and error flag. The attachments list is shared state: addAttachment and each document's remove
 * callback change it together with the adapter, then recompute the button. The upload itself runs
 * outside this class through onUploadClicked, and each result must come back through
 * addAttachment.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.util.tintDrawables
import com.dranotra.mobile.app.databinding.FormFileUploadCellBinding
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentItem

class FormFileUploadCell(
    val id: String,
    private val title: String,
    private val description: String? = null,
    private val attachments: MutableList<AttachmentViewModel> = mutableListOf(),
    private val multiUpload: Boolean,
    private val isRequired: Boolean = false,
    private var showError: Boolean = false,
    private val onAttachmentRemoved: (String) -> Unit,
    private val onUploadClicked: () -> Unit,
) : RequiredViewItem(R.layout.form_file_upload_cell) {

    /**
     * Kept after bind so showError and showUploadButton can update the view later; before any
     * bind, showError only records the flag and showUploadButton returns at once.
     */
    private var binding: FormFileUploadCellBinding? = null

    /**
     * Created once per cell, so each bind replaces its items instead of building a new adapter.
     */
    private val adapter: BasicRecyclerAdapter<DocumentItem> = BasicRecyclerAdapter()

    override fun bind(view: View) {
        // Reuses the data-binding instance already attached to a recycled view, and binds the view
        // only when there is none.
        val currentBinding = DataBindingUtil.findBinding<FormFileUploadCellBinding>(view)

        binding = currentBinding ?: FormFileUploadCellBinding.bind(view)

        binding?.questionTitle?.text = if (isRequired) {
            val spannableString = SpannableStringBuilder()
            spannableString.append(title)
            val color = ContextCompat.getColor(view.context, R.color.system_red)
            // Taken after the title is appended, so the red span covers only " *"; for the title
            // "Photo", start is 5 and the span runs from 5 to 7.
            val start = spannableString.length
            spannableString.append(" *")
            spannableString.setSpan(
                ForegroundColorSpan(color),
                start,
                spannableString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            SpannedString(spannableString)
        } else {
            title
        }

        if (!description.isNullOrEmpty()) {
            binding?.questionDescription?.visibility = View.VISIBLE
            binding?.questionDescription?.text = description
        } else {
            binding?.questionDescription?.visibility = View.GONE
        }

        binding?.attachmentList?.layoutManager = LinearLayoutManager(view.context)
        binding?.attachmentList?.adapter = adapter
        // With no item animator, rows appear and disappear without animation when attachments are
        // added or removed.
        binding?.attachmentList?.itemAnimator = null
        // Rebuilt from the attachments list on every bind, so the rows match the model even when
        // the view was last used by another cell.
        adapter.replaceItems(attachments.map { createDocumentItem(it) })

        binding?.uploadFileButton?.setOnClickListener {
            onUploadClicked()
        }
        showUploadButton()

        // Reapplies the stored flag so a rebound view shows the same error state as before.
        showError(showError)
    }

    /**
     * The remove callback updates the model list first, then drops the matching row from the
     * adapter by id, refreshes the button, and only then reports the id to the caller.
     */
    private fun createDocumentItem(attachmentViewModel: AttachmentViewModel): DocumentItem {
        return DocumentItem(attachmentViewModel) {
            attachments.remove(attachmentViewModel)
            adapter.removeDocument(attachmentViewModel)
            showUploadButton()
            onAttachmentRemoved(attachmentViewModel.id)
        }
    }

    override fun isRequired(): Boolean = isRequired

    /**
     * Not completed while there are no attachments, whether or not multiUpload is set.
     */
    override fun isNotCompleted(): Boolean = attachments.isEmpty()

    override fun showError(showError: Boolean) {
        // Stored before the binding check, so a flag set before the first bind is applied when
        // bind calls showError.
        this.showError = showError
        val currentBinding = binding ?: return
        if (showError) {
            currentBinding.questionErrorLabel.visibility = View.VISIBLE
            currentBinding.uploadFileButton.background = AppCompatResources.getDrawable(
                currentBinding.uploadFileButton.context,
                R.drawable.dash_stroke_rounded_corners_background_ripple_error
            )
            currentBinding.uploadFileButtonText.setTextColor(
                ContextCompat.getColor(currentBinding.uploadFileButtonText.context, R.color.ot_red)
            )
            currentBinding.uploadFileButtonText.tintDrawables(
                ContextCompat.getColor(currentBinding.uploadFileButtonText.context, R.color.ot_red)
            )
        } else {
            currentBinding.questionErrorLabel.visibility = View.GONE
            currentBinding.uploadFileButton.background = AppCompatResources.getDrawable(
                currentBinding.uploadFileButton.context,
                R.drawable.dash_stroke_rounded_corners_background_ripple
            )
            currentBinding.uploadFileButtonText.setTextColor(
                ContextCompat.getColor(currentBinding.uploadFileButtonText.context, R.color.gray)
            )
            currentBinding.uploadFileButtonText.tintDrawables(
                ContextCompat.getColor(currentBinding.uploadFileButtonText.context, R.color.gray)
            )
        }
    }

    /**
     * Adding an attachment clears the error, because the question is no longer empty.
     */
    fun addAttachment(attachmentViewModel: AttachmentViewModel) {
        attachments.add(attachmentViewModel)
        // Appends just the new row instead of replacing the whole list.
        adapter.addAll(mutableListOf(createDocumentItem(attachmentViewModel)))
        showError(false)
        showUploadButton()
    }

    private fun showUploadButton() {
        val currentBinding = binding ?: return
        // Single-upload questions hide the button once a file is attached
        currentBinding.uploadFileButton.visibility =
            if (multiUpload || attachments.isEmpty()) View.VISIBLE else View.GONE
        val layoutParams = currentBinding.uploadFileButton.layoutParams as LinearLayout.LayoutParams
        // The margin is 16 while the list is empty and 8 once it has items; these values go
        // straight into layoutParams as pixels.
        layoutParams.topMargin = if (attachments.isEmpty()) 16 else 8

        if (attachments.isNotEmpty()) {
            // With at least one file, the label switches to the upload-more text, which only stays
            // visible when multiUpload is set.
            currentBinding.uploadFileButtonText.setText(R.string.form_upload_more_files_label)
        } else {
            currentBinding.uploadFileButtonText.setText(R.string.form_upload_file_label)
        }
    }
}

/**
 * Matches on the attachment id, not on object identity; if no row has that id, the adapter is left
 * unchanged.
 */
private fun BasicRecyclerAdapter<DocumentItem>.removeDocument(attachmentViewModel: AttachmentViewModel) {
    val item = items.find { it.document.id == attachmentViewModel.id } ?: return
    remove(item)
}
