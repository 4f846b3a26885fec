/*
 * Shows the number of archived chats in a list row and runs the given action when the row's
 * container is tapped. bind keeps the count label, so the increase and decrease methods can change
 * the shown number in place without binding again.
 */
package com.dranotra.mobile.app.module.chat.list.cells

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ArchivedChatsCounterCellBinding

class ArchivedChatsCounterCell(
    private var archivedCount: Int,
    val action: () -> Unit
) :
    ViewItem(R.layout.archived_chats_counter_cell) {
    /**
     * Holds the label from the latest bind. Until bind runs it is null, so the counters change
     * only the stored count, and the next bind shows it.
     */
    private var archivedNoLabel: TextView? = null

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ViewDataBinding>(view) as ViewBinding?
                as ArchivedChatsCounterCellBinding? ?: ArchivedChatsCounterCellBinding.bind(
            view
        )

        binding.icon.setColorFilter(ColorUtil.getMainColor())
        binding.title.setTextColor(ColorUtil.getMainColor())
        archivedNoLabel = binding.labelNumber

        binding.container.setOnClickListener {
            action()
        }

        binding.labelNumber.text = archivedCount.toString()

    }

    fun decreaseArchiveCount() {
        archivedCount--
        archivedNoLabel?.text = archivedCount.toString()
    }

    fun increaseArchiveCount() {
        archivedCount++
        archivedNoLabel?.text = archivedCount.toString()
    }
}
