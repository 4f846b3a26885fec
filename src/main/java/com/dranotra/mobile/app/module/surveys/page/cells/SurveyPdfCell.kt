/*
 * Binds one survey row for a PDF. It shows the PDF's name, tints the open icon with the app button
 * color and runs the supplied action when the row is tapped.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.graphics.PorterDuff
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.SurveyPdfCellBinding

class SurveyPdfCell(
    private val name: String,
    private val action: () -> Unit
) : ViewItem(R.layout.survey_pdf_cell) {
    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view and creates one only the first
        // time.
        val binding: SurveyPdfCellBinding = DataBindingUtil.findBinding(view) ?: SurveyPdfCellBinding.bind(view)

        binding.pdfName.text = name
        binding.openPdfIcon.setColorFilter(ColorUtil.getButtonColor(), PorterDuff.Mode.SRC_IN)

        view.setOnClickListener { action() }
    }
}
