/*
 * Adds two adapter helpers for the completed-forms list: removing the first form item whose
 * submission id matches, and inserting an item at position 0.
 */
@file:JvmName("FormsCompletedListFragmentKt")

package com.dranotra.mobile.app.module.forms.completed.list

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.forms.completed.cells.FormCompletedListViewItem

internal fun BasicRecyclerAdapter<ViewItem>.removeFormItem(formId: String) {
    val itemIndex = items.indexOfFirst {
        it is FormCompletedListViewItem && it.viewModel.submissionId == formId
    }
    // indexOfFirst gives -1 when nothing matches, and getOrNull(-1) is null, so the call returns
    // without removing anything.
    val item = items.getOrNull(itemIndex) ?: return
    remove(item)
}

internal fun BasicRecyclerAdapter<ViewItem>.insertFormItemAtTop(viewItem: ViewItem) {
    this.insertAll(mutableListOf(viewItem), 0)
}
