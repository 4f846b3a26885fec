/*
 * Builds the chat row that announces an admin removed a member, worded from the current user's
 * point of view. `bind` reuses or creates the view's data binding, picks one of three string
 * templates by comparing user ids, fills in first names, and sets the user-removed icon.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemAddRemoveUserInGroupchatBinding

class AdminRemovedGroupMemberViewItem(val data: AdminRemovedGroupMemberData) : ChatActivityDefaultViewItem(data.id, R.layout.item_add_remove_user_in_groupchat) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemAddRemoveUserInGroupchatBinding>(view) ?: ItemAddRemoveUserInGroupchatBinding.bind(view)

        // The branches are tested in order. If the current user is both the admin and the removed
        // user, the first branch wins, and the current user's own first name is formatted into the
        // removed-by-current-user template.
        when {
            data.adminUser.id == data.currentUser.id -> {
                val text = view.context.getString(R.string.member_removed_in_group_by_currentuser)
                binding.newMemberInGroupAddedTextview.text = String.format(text, data.removedUser.firstName)
            }
            data.removedUser.id == data.currentUser.id -> {
                binding.newMemberInGroupAddedTextview.text = String.format(view.context.getString(R.string.currentuser_removed_in_group), data.adminUser.firstName)
            }
            else -> {
                val text = view.context.getString(R.string.member_removed_in_group_by_otheruser)
                binding.newMemberInGroupAddedTextview.text = String.format(text, data.adminUser.firstName, data.removedUser.firstName)
            }
        }

        binding.groupchatMemberActivity.setImageResource(R.drawable.ic_user_removed_filled)
    }

    data class AdminRemovedGroupMemberData(
            val id: String,
            val adminUser: User,
            val removedUser: User,
            val currentUser: User
    )
}
