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
    @StringRes private val labelRes: Int,
    private val text: String? = null,
    @StringRes private val textRes: Int? = null,
    private val withFullDivider: Boolean = false,
    private val action: (() -> Unit)? = null

) : ViewItem(R.layout.document_details_generic_info_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<DocumentDetailsGenericInfoCellBinding>(view)
            ?: DocumentDetailsGenericInfoCellBinding.bind(view)

        binding.header.text = view.context.getString(labelRes)
        // textRes takes precedence over text. If both are null, the cell shows "-".
        binding.title.text = textRes?.let {
            view.context.getString(textRes)
        } ?: text ?: "-"
        // Exactly one divider is visible: the full one when withFullDivider is true, otherwise the
        // partial one.
        binding.fullDivider.isVisible = withFullDivider
        binding.partialDivider.isGone = withFullDivider

        // Without an action the listener is cleared, so a reused view does not keep a previous
        // cell's click handler.
        action?.let {
            binding.mainContainer.setOnClickListener {
                action.invoke()
            }
        } ?: run {
            binding.mainContainer.setOnClickListener(null)
        }
    }
}
