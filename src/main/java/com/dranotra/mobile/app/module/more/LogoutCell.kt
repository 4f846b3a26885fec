/*
 * Logout row; bind reuses or creates the data binding and sets the title's click listener to the
 * given action, replacing any listener left on a recycled view.
 */
package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.MoreItemLogoutCellBinding

class LogoutCell(private val action: () -> Unit): ViewItem(R.layout.more_item_logout_cell) {

    override fun bind(view: View) {
        val binding: MoreItemLogoutCellBinding = DataBindingUtil.findBinding(view)
            ?: MoreItemLogoutCellBinding.bind(view)
        binding.title.setOnClickListener { action() }
    }
}
