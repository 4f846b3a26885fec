/*
 * Defines a list row that holds a nested two-column grid of shortcut tiles. Each tile is bound by
 * the inner adapter.
 */
package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.MoreShortcutsGridCellBinding

class ShortcutsGridCell(private var shortcuts: List<ShortcutItemCell>) : ViewItem(R.layout.more_shortcuts_grid_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<MoreShortcutsGridCellBinding>(view) ?: MoreShortcutsGridCellBinding.bind(view)

        // Every bind creates a new adapter and layout manager, so a recycled row never keeps the
        // tiles from an earlier bind.
        val recyclerViewAdapter = BasicRecyclerAdapter<ViewItem>()
        binding.recyclerView.adapter = recyclerViewAdapter
        // Uses 2 columns and lays out top to bottom, so five shortcuts fill three rows and the
        // last row has a single tile.
        binding.recyclerView.layoutManager = GridLayoutManager(view.context, 2, GridLayoutManager.VERTICAL, false)
        recyclerViewAdapter.replaceItems(shortcuts)
    }
}
