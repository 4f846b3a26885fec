/*
 * Base for attachment navigator entries: stores the tag, icon, title, click state and action that
 * subclasses use when binding, and requires enable and update operations.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import com.dranotra.mobile.app.common.adapter.ViewItem

abstract class AttachmentNavigatorItem(
        open var tag: AttachmentNavigatorTAG,
        resourceId: Int,
        open var iconRes: Int,
        open var titleRes: Int = 0,
        open var isClickable: Boolean = true,
        open var action: () -> Unit
) : ViewItem(resourceId) {

    abstract fun setEnabled(enabled: Boolean)
    abstract fun updateItem(newIconRes: Int, newTextRes: Int = 0)
}
