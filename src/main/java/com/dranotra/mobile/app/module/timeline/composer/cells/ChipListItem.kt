/*
 * Hosts the composer's chips in a horizontal list and restyles them by type. setItems() must run
 * before the first bind(), which attaches the adapter and loads that list. Later changes go
 * through the adapter extensions below, which find a chip, swap it or mutate it through
 * ChipItem.updateItem(), and then signal the changed index; each acts only on the first match and
 * does nothing when none matches.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerChipListItemBinding

class ChipListItem : ViewItem(R.layout.attachment_composer_chip_list_item) {

    /**
     * Kept for the life of this item and reattached on every bind().
     */
    private val adapter = BasicRecyclerAdapter<ChipItem>()
    private lateinit var chipList: List<ChipItem>

    fun setItems(chips: List<ChipItem>) {
        chipList = chips
    }

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentComposerChipListItemBinding>(view)
                ?: AttachmentComposerChipListItemBinding.bind(view)

        binding.chipList.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        binding.chipList.adapter = adapter

        // Each bind reloads the setItems() list; chips mutated in place keep their changes because
        // they are the same ChipItem objects.
        adapter.replaceItems(chipList)
    }

    fun refreshChips(newChips: List<ChipItem>) {
        adapter.replaceItems(newChips)
    }

    fun updateChip(oldChip: ChipItem, newChip: ChipItem) {
        adapter.replaceItem(oldChip, newChip)
    }

    fun updateChip(type: ChipItem.ChipType, newChip: ChipItem) {
        adapter.replaceItem(type, newChip)
    }

    fun updateScheduleChip(title: String?) {
        // Shows the given title on the schedule chip with a close end icon in the themed color.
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

/**
 * Replaces the first chip equal to oldItem; -1 from indexOfFirst means no match, so nothing
 * changes.
 */
private fun BasicRecyclerAdapter<ChipItem>.replaceItem(oldItem: ChipItem, newItem: ChipItem) {
    items.indexOfFirst { it == oldItem }
        .takeIf { it != -1 }
        ?.run {
            items[this] = newItem
            notifyItemChanged(this)
        }
}

/**
 * Same as above, but matches the first chip of the given type.
 */
private fun BasicRecyclerAdapter<ChipItem>.replaceItem(type: ChipItem.ChipType, newItem: ChipItem) {
    items.indexOfFirst { it.type == type }
        .takeIf { it != -1 }
        ?.run {
            items[this] = newItem
            notifyItemChanged(this)
        }
}

private fun BasicRecyclerAdapter<ChipItem>.updateChip(
    index: Int,
    title: String? = null,
    @StringRes titleRes: Int = 0,
    @DrawableRes startIconRes: Int = 0,
    @DrawableRes endIconRes: Int,
    themed: Boolean
) {
    // date is not passed, so it resets to null and the next bind shows the title instead of a
    // date.
    items[index].updateItem(titleRes, title, startIconRes, endIconRes, themed)
    notifyItemChanged(index)
}

internal fun BasicRecyclerAdapter<ChipItem>.resetScheduleChip() {
    // Returns quietly when the list has no schedule chip.
    val chipIndex = items.indexOfFirst { item -> item.type == ChipItem.ChipType.SCHEDULE }
        .takeIf { index -> index != -1 } ?: return

    // Restores the default look: the direct-message string resource, a drop-down arrow and gray;
    // startIconRes 0 leaves the start icon as it was.
    updateChip(
        index = chipIndex,
        title = null,
        titleRes = R.string.new_timeline_composer_schedule_message_direct,
        startIconRes = 0,
        endIconRes = R.drawable.ic_arrow_drop_down_black_24dp,
        themed = false
    )
}

internal fun BasicRecyclerAdapter<ChipItem>.updateScheduleChip(title: String?, @DrawableRes endIconRes: Int, themed: Boolean) {
    val chipIndex = items.indexOfFirst { item -> item.type == ChipItem.ChipType.SCHEDULE }
        .takeIf { index -> index != -1 } ?: return

    // titleRes stays 0, so bind() shows title as given, and a null title leaves the label empty.
    updateChip(
        index = chipIndex,
        title = title,
        endIconRes = endIconRes,
        themed = themed
    )
}

internal fun BasicRecyclerAdapter<ChipItem>.updateGroupChip(title: String?, themed: Boolean) {
    val chipIndex = items.indexOfFirst { item -> item.type == ChipItem.ChipType.GROUP }
        .takeIf { index -> index != -1 } ?: return

    updateChip(
        index = chipIndex,
        title = title,
        endIconRes = R.drawable.ic_arrow_drop_down_black_24dp,
        themed = themed
    )
}

internal fun BasicRecyclerAdapter<ChipItem>.updateCommentChip(@StringRes title: Int, @DrawableRes startIconRes: Int, themed: Boolean) {
    val chipIndex = items.indexOfFirst { item -> item.type == ChipItem.ChipType.COMMENT }
        .takeIf { index -> index != -1 } ?: return

    // The label is passed as a resource, so title becomes null and bind() resolves titleRes into
    // the shown text.
    updateChip(
        index = chipIndex,
        titleRes = title,
        startIconRes = startIconRes,
        endIconRes = R.drawable.ic_arrow_drop_down_black_24dp,
        themed = themed
    )
}
