package com.dranotra.mobile.app.module.documents.page

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.documents.cells.DocumentListItem

fun BasicRecyclerAdapter<ViewItem>.updateDocumentCell(documentId: String, documentViewItem: DocumentListItem) {
    // Only the first cell whose document id matches is replaced; if none matches, nothing changes
    // and no notification is sent.
    val index = items.indexOfFirst { (it as? DocumentListItem)?.documentViewModel?.id == documentId }.takeIf { it != -1 }
            ?: return
    items[index] = documentViewItem
    notifyItemChanged(index)
}

fun BasicRecyclerAdapter<ViewItem>.removeDocumentCell(documentId: String) {
    // Non-document items never match, so an unknown id leaves the list untouched instead of
    // removing anything.
    val index = items.indexOfFirst { (it as? DocumentListItem)?.documentViewModel?.id == documentId }.takeIf { it != -1 }
            ?: return
    remove(items[index])
}
