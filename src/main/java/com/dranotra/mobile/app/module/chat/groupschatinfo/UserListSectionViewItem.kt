/*
 * Shows a section of the group info screen as a nested list: a header row followed by user rows,
 * held in one BasicRecyclerAdapter that the item owns. The first bind fills the adapter and puts
 * the header first; later binds only reattach the adapter, so rows added or removed in between are
 * kept. When withCount is set, the header resource is a format string that takes the number of
 * UserViewItem rows, and addUserCell and removeCell rewrite it after each change.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.WrapContentLinearLayoutManager
import com.dranotra.mobile.app.databinding.GroupChatUsersSectionCellBinding

class UserListSectionViewItem(
    private val headerNameRes: Int,
    val users: List<ViewItem>,
    private val withCount: Boolean = false
) : ViewItem(R.layout.group_chat_users_section_cell) {

    /**
     * Set on the first bind and used as the first-bind marker; with withCount, addUserCell and
     * removeCell need a bind first, because updateHeader reads it.
     */
    lateinit var header: String

    val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<GroupChatUsersSectionCellBinding>(view)
            ?: GroupChatUsersSectionCellBinding.bind(view)
        binding.recyclerView.layoutManager = WrapContentLinearLayoutManager(view.context)
        binding.recyclerView.adapter = adapter

        // On the first bind the list is built from the constructor users, then the header goes
        // at position 0.
        val firstBind = !this::header.isInitialized
        if (firstBind) adapter.replaceItems(users)
        // Insert the section header (optionally with the user count) at the top
        header = view.context.getString(headerNameRes)
        // Counting happens only after the users are in the adapter, e.g. three users give a header
        // formatted with 3.
        if (firstBind) adapter.insertAll(mutableListOf(
            HeaderViewItem(
                if (withCount) String.format(header, countUserCells(adapter))
                else header
            )
        ), 0)
    }

    fun addUserCell(userCell: UserViewItem) {
        adapter.addAll(mutableListOf(userCell))
        if (withCount) updateHeader()
    }

    fun removeCell(userId: String) {
        removeUserCell(adapter, userId)
        if (withCount) updateHeader()
    }

    private fun updateHeader() {
        updateHeader(adapter, String.format(header, countUserCells(adapter)))
    }

    private fun removeUserCell(target: BasicRecyclerAdapter<ViewItem>, userId: String) {
        // Only the first row with that userId is removed; an unknown id changes nothing.
        val index = target.items.indexOfFirst { item -> item is UserViewItem && item.userId == userId }
        if (index == -1) return

        target.remove(target.items[index])
    }

    private fun updateHeader(target: BasicRecyclerAdapter<ViewItem>, headerTitle: String) {
        val index = target.items.indexOfFirst { item -> item is HeaderViewItem }
        if (index == -1) return

        // The header is replaced by a new item at the same index, and only that row is refreshed.
        target.items[index] = HeaderViewItem(headerTitle)
        target.notifyItemChanged(index)
    }

    private fun countUserCells(target: BasicRecyclerAdapter<ViewItem>): Int =
        target.items.count { it is UserViewItem }

}
