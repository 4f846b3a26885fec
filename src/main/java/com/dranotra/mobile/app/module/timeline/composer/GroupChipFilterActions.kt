/*
 * Forwards a group chosen in the chooser sheet to the composer view, which passes it to the
 * presenter together with the current chips; closing the sheet without a choice does nothing.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.filter.GroupChooserSheetDialog

internal class GroupChipFilterActions(private val presenter: AttachmentComposerPresenter): GroupChooserSheetDialog.FilterActions {
    override fun success(filter: TimelineFilter) {
        presenter.view?.onGroupChangeRequest(filter)
    }

    override fun dismissed() {
    }
}
