/*
 * A header row that shows the given date string exactly as passed in. No date formatting happens
 * here.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.DateHeaderCellBinding

class DateHeaderCell(private val date: String) : ViewItem(R.layout.date_header_cell) {

    override fun bind(view: View) {
        val binding: DateHeaderCellBinding =
            DataBindingUtil.findBinding(view) ?: DateHeaderCellBinding.bind(view)
        binding.dateLabel.text = date
    }

}
