/*
 * Binds a label/value row for document details. The header text comes from a string resource. The
 * value comes from a second resource, a plain title or a dash. The cell chooses between a
 * full-width and an inset divider, and attaches a click handler only when one is supplied.
 */
package com.dranotra.mobile.app.module.documents.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.DocumentDetailsGenericInfoCellBinding

class DocumentGenericInfoCell(
    @StringRes private val labelStringRes: Int,
    private val title: String? = null,
    @StringRes private val descriptionStringRes: Int? = null,
    private val shouldFitParent: Boolean = false,
    private val onClick: (() -> Unit)? = null

) : ViewItem(R.layout.document_details_generic_info_cell) {
    override fun bind(view: View) {
        // Reuses the binding already attached to the view, creating one only on the first bind.
        val binding = DataBindingUtil.findBinding<DocumentDetailsGenericInfoCellBinding>(view)
            ?: DocumentDetailsGenericInfoCellBinding.bind(view)

        binding.header.text = view.context.getString(labelStringRes)
        // descriptionStringRes takes precedence over title. If both are null, the cell shows "-".
        binding.title.text = descriptionStringRes?.let {
            view.context.getString(descriptionStringRes)
        } ?: title ?: "-"
        // Exactly one divider is visible: the full one when shouldFitParent is true, otherwise the
        // partial one.
        binding.fullDivider.isVisible = shouldFitParent
        binding.partialDivider.isGone = shouldFitParent

        // With no onClick the listener is cleared, so a view bound earlier with a handler does not
        // keep firing it.
        onClick?.let {
            binding.mainContainer.setOnClickListener {
                onClick.invoke()
            }
        } ?: run {
            binding.mainContainer.setOnClickListener(null)
        }
    }
}
