/*
 * A preview cell for one document. Each bind reuses or creates the cell's data binding, builds a
 * new DocumentItem from the attachment view model, keeps it, and binds it into the nested document
 * view.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.DocumentPreviewCellBinding
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentItem

class DocumentPreviewCell constructor(private val documentViewModel: AttachmentViewModel) :
    MediaPreviewCell(
        R.layout.document_preview_cell
    ) {
    /**
     * Null until the first bind, then the item from the latest bind.
     */
    var documentItem: DocumentItem? = null

    override fun bind(view: View) {
        var binding =
            DataBindingUtil.findBinding<DocumentPreviewCellBinding>(view)
        if (binding == null) {
            binding = DocumentPreviewCellBinding.bind(view)
        }
        val documentView = binding.documentItem
        val documentItem = DocumentItem(documentViewModel)
        this.documentItem = documentItem
        documentItem.bind(documentView.root)
    }
}
