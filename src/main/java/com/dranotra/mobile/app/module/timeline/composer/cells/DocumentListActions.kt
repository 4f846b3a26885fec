/*
 * Callbacks that the composer document list uses to report capacity, removal, clearing and
 * duplicate-add events to its owner.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

interface DocumentListActions {

    //region Callback functions
    fun maxItemsReached()

    fun itemRemoved(newViewModels: List<AttachmentViewModel>)

    fun clearedAllItems()

    fun duplicateEntry()
    //endregion
}
