/*
 * A preview cell that shows a photo grid. Each bind reuses or creates the cell's data binding,
 * builds a fresh PhotoGridItem from the view model and container width, and binds it into the
 * nested grid view.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.AttachmentPreviewCellBinding
import com.dranotra.mobile.app.module.timeline.composer.PhotoGridViewModel
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridItem

class AttachmentPreviewCell constructor(private val photoGridViewModel: PhotoGridViewModel, private val containerWidth: Int): MediaPreviewCell(
    R.layout.attachment_preview_cell) {
    var photoGridItem: PhotoGridItem? = null
    override fun bind(view: View) {
        var binding = DataBindingUtil.findBinding<AttachmentPreviewCellBinding>(view)
        if (binding == null) {
            binding = AttachmentPreviewCellBinding.bind(view)
        }
        val gridView = binding!!.gridItem
        val photoGridCell = PhotoGridItem(photoGridViewModel, containerWidth, false)
        // Replaced on every bind, so it always refers to the item from the latest bind.
        photoGridItem = photoGridCell
        photoGridCell.bind(gridView.root)
    }
}
