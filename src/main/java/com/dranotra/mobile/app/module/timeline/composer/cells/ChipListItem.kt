package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerChipListItemBinding

/**
 * Row holding a horizontal list of chips; setItems must run before the first bind, or the lateinit
 * list throws.
 */
class ChipListItem : ViewItem(R.layout.attachment_composer_chip_list_item) {

    private val adapter = BasicRecyclerAdapter<ChipItem>()
    private lateinit var chipList: List<ChipItem>

    fun setItems(chips: List<ChipItem>) {
        chipList = chips
    }

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentComposerChipListItemBinding>(view)
                ?: AttachmentComposerChipListItemBinding.bind(view)

        // A new layout manager and the same adapter are set on every bind, and the full chip list
        // is reloaded each time.
        binding.chipList.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        binding.chipList.adapter = adapter

        adapter.replaceItems(chipList)
    }

    /**
     * Changes only the adapter; a later bind() restores the list given to setItems.
     */
    fun refreshChips(newChips: List<ChipItem>) {
        adapter.replaceItems(newChips)
    }

    fun updateChip(oldChip: ChipItem, newChip: ChipItem) {
        adapter.replaceItem(oldChip, newChip)
    }

    /**
     * Replaces by chip type rather than by instance.
     */
    fun updateChip(type: ChipItem.ChipType, newChip: ChipItem) {
        adapter.replaceItem(type, newChip)
    }

    fun updateScheduleChip(title: String) {
        // An updated schedule chip is themed and gets a close end icon.
        adapter.updateScheduleChip(title, R.drawable.ic_close_black_24dp, true)
    }

    fun resetScheduleChip() {
        adapter.resetScheduleChip()
    }

    fun updateGroupChip(title: String) {
        adapter.updateGroupChip(title, true)
    }

    fun updateCommentChip(title: Int, startIconRes: Int, themed: Boolean) {
        adapter.updateCommentChip(title, startIconRes, themed)
    }
}
