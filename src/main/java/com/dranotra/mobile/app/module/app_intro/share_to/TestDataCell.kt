/*
 * Shows one fixed string in a list row; bind reuses the view's existing data binding when there is
 * one, otherwise it creates it.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.DataTextTestCellBinding

class TestDataCell(val data: String) : ViewItem(R.layout.data_text_test_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<DataTextTestCellBinding>(view) ?: DataTextTestCellBinding.bind(view)
        binding.label.text = data
    }
}
