/*
 * Hosts the composer's list of attached documents as a nested RecyclerView and keeps a parallel
 * list of their view models. addItem rejects duplicates, appends a removable DocumentItem and
 * reports when the limit is reached. Each item's close action removes it from both the adapter and
 * the model list, then reports through DocumentListActions.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.WrapContentLinearLayoutManager
import com.dranotra.mobile.app.databinding.AttachmentComposerDocumentListItemBinding
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

class DocumentListItem(
    val actions: DocumentListActions
): ViewItem(R.layout.attachment_composer_document_list_item) {
    /**
     * Held across binds, so attached items survive when this cell's view is rebound.
     */
    private var adapter = BasicRecyclerAdapter<DocumentItem>()
    /**
     * Kept alongside the adapter; the duplicate check and the counts passed to the callbacks come
     * from this list.
     */
    val documentViewModels = mutableListOf<AttachmentViewModel>()

    companion object {
        private const val MAX_NO_OF_DOCUMENTS = 6
    }

    override fun bind(view: View) {
        with(DataBindingUtil.findBinding<AttachmentComposerDocumentListItemBinding>(view) ?: AttachmentComposerDocumentListItemBinding.bind(view)) {
            documentList.layoutManager = WrapContentLinearLayoutManager(view.context)
            documentList.adapter = adapter
        }
    }

    private fun createViewItem(document: AttachmentViewModel): DocumentItem {
        // The adapter is matched by fileUrl, but the model list is matched by the object's
        // equality, so the two removals use different rules.
        return DocumentItem(document = document) {
            adapter.removeDocument(document)
            val deleted = documentViewModels.remove(document)

            if (deleted) {
                // An empty list reports clearedAllItems. Otherwise itemRemoved receives this same
                // list instance, not a copy.
                if (documentViewModels.size == 0) {
                    actions.clearedAllItems()
                } else if (documentViewModels.size > 0) {
                    actions.itemRemoved(documentViewModels)
                }
            }
        }
    }

    fun addItem(document: AttachmentViewModel) {
        // The key is the URL up to and including its last slash, plus the display name. For
        // example, fileUrl "a/b/x.tmp" with fileName "doc.pdf" gives "a/b/doc.pdf".
        val newFileUrl = "${document.fileUrl.substring(0, document.fileUrl.lastIndexOf("/") + 1)}${document.fileName}"

        // A match on that key reports duplicateEntry and adds nothing.
        if (documentViewModels.firstOrNull { duplicate ->
                "${duplicate.fileUrl.substring(0, duplicate.fileUrl.lastIndexOf("/") + 1)}${duplicate.fileName}" == newFileUrl
            } != null) {
            actions.duplicateEntry()
            return
        }

        documentViewModels.add(document)
        adapter.addAll(mutableListOf(createViewItem(document)))

        // This fires on every add once there are six or more documents. addItem itself doesn't
        // refuse further documents.
        if (documentViewModels.size >= MAX_NO_OF_DOCUMENTS) {
            actions.maxItemsReached()
        }
    }

}

/**
 * Removes only the first adapter item whose fileUrl matches. A fileUrl with no match leaves the
 * adapter unchanged.
 */
private fun BasicRecyclerAdapter<DocumentItem>.removeDocument(document: AttachmentViewModel) {
    items.indexOfFirst { documentItem -> documentItem.document.fileUrl == document.fileUrl }.takeIf { index -> index != -1 }
        ?.also { index -> remove(items[index]) }
}
