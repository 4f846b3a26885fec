/*
 * A shared type that lets the adapter helpers find any media preview row.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import com.dranotra.mobile.app.common.adapter.ViewItem

abstract class MediaPreviewCell(layout: Int) : ViewItem(layout) {
}
