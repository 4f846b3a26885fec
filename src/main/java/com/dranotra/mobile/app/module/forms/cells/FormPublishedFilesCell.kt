/*
 * Shows a read-only form answer made of files: a title, an optional description, and a vertical
 * list of attachment previews. bind fills the views from the constructor values and then refills
 * the cell's single adapter. Each preview's tap calls action with its own attachment.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.FormPublishedFilesCellBinding
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentPreviewItem

class FormPublishedFilesCell(
    val title: String?,
    val description: String? = null,
    val attachments: List<AttachmentViewModel>,
    val action: (AttachmentViewModel) -> Unit
) : ViewItem(R.layout.form_published_files_cell) {

    /**
     * One adapter instance is kept for the cell's lifetime and attached to whichever view bind
     * receives.
     */
    private val adapter = BasicRecyclerAdapter<DocumentPreviewItem>()

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<FormPublishedFilesCellBinding>(view) ?: FormPublishedFilesCellBinding.bind(view)

        binding.questionTitle.text = title

        if (!description.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        // The fallback answer field shows only when attachments is empty. With one or more
        // attachments it is hidden and the previews stand in for it.
        binding.answerTextField.visibility = if (attachments.isNotEmpty()) View.GONE else View.VISIBLE

        with(binding.attachmentList) {
            layoutManager = LinearLayoutManager(view.context)
            adapter = this@FormPublishedFilesCell.adapter
            itemAnimator = null
        }
        // Each bind rebuilds the preview items from the current attachments list.
        adapter.replaceItems(attachments.map { createDocumentItem(it) })
    }

    /**
     * Wraps one attachment so the preview's own action closure forwards that exact attachment to
     * the cell's action.
     */
    private fun createDocumentItem(attachmentViewModel: AttachmentViewModel) =
        DocumentPreviewItem(
            document = attachmentViewModel,
            action = { action.invoke(attachmentViewModel) }
        )
}
