/*
 * Binds a section header whose only content is a string resource, resolved against the view's
 * context at bind time.
 */
package com.dranotra.mobile.app.module.documents.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.DocumentDetailsHeaderCellBinding

class DocumentHeaderCell(
    @StringRes private val textRes: Int
) : ViewItem(R.layout.document_details_header_cell) {
    /**
     * Reuses the view's existing binding when there is one, instead of binding again.
     */
    override fun bind(view: View) {
        (DataBindingUtil.findBinding<DocumentDetailsHeaderCellBinding>(view)
            ?: DocumentDetailsHeaderCellBinding.bind(view)).apply {
            (view.context.getString(textRes)).let { headerTitle.text = it }
        }
    }

}
