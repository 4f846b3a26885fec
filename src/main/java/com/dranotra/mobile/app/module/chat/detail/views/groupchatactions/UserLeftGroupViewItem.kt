/*
 * Renders a chat-timeline row saying that a member left a group chat. bind fills the shared
 * add/remove-user layout with text that depends on whether the leaver is the current user, and
 * shows a removed-user icon.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemAddRemoveUserInGroupchatBinding

class UserLeftGroupViewItem(
    val data: UserLeftGroupData
) : ChatActivityDefaultViewItem(data.id, R.layout.item_add_remove_user_in_groupchat) {


    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view and creates one only on the first
        // bind.
        val binding = DataBindingUtil.findBinding<ItemAddRemoveUserInGroupchatBinding>(view)
            ?: ItemAddRemoveUserInGroupchatBinding.bind(view)

        // Users are matched by id alone, so two User instances with the same id both count as the
        // current user.
        val text = if (data.leaverUser.id == data.currentUser.id) {
            view.context.getString(R.string.currentuser_left_groupchat)
        } else {
            String.format(view.context.getString(R.string.other_groupmember_left_groupchat), data.leaverUser.firstName)
        }

        binding.newMemberInGroupAddedTextview.text = text
        binding.groupchatMemberActivity.setImageResource(R.drawable.ic_user_removed_filled)
        binding.groupchatMemberActivity.visibility = View.VISIBLE
    }

    data class UserLeftGroupData(
        val id: String,
        val leaverUser: User,
        val currentUser: User
    )
}
