/*
 * Extension helpers that add or remove a single selected-user row in a BasicRecyclerAdapter and
 * send the matching change notice.
 */
@file:JvmName("GroupChatUserGridKt")

package com.dranotra.mobile.app.module.chat.groupchat

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.data.model.user.User

fun BasicRecyclerAdapter<GroupChatUserGrid.GroupChatUserSelectedGridViewItem>.addUser(userSelectedGridViewItem: GroupChatUserGrid.GroupChatUserSelectedGridViewItem) {
    // An empty list is replaced and fully refreshed; otherwise the item is appended, and only its
    // new last position, for example 2 in a list that now holds three, is announced.
    if (items.count() == 0) {
        replaceItems(arrayListOf(userSelectedGridViewItem))
        notifyDataSetChanged()
    } else {
        items.add(userSelectedGridViewItem)
        notifyItemInserted(items.count() - 1)
    }
}

fun BasicRecyclerAdapter<GroupChatUserGrid.GroupChatUserSelectedGridViewItem>.removeUser(userSelectedGridViewItem: GroupChatUserGrid.GroupChatUserSelectedGridViewItem? = null, user: User? = null) {
    // Matches an item by the id of whichever argument is given, and only the first match is
    // removed.
    val index = items.indexOfFirst {
        it.viewData.id == userSelectedGridViewItem?.viewData?.id || it.viewData.id == user?.id
    }

    // When nothing matches, both the list and the adapter stay unchanged.
    if (index < 0) return

    items.removeAt(index)
    notifyItemRemoved(index)
}
