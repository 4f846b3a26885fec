package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemAddRemoveUserInGroupchatBinding

/**
 * Status row shown in the chat when the group is renamed.
 */
class NewNameGroupViewItem(val data: NewNameGroupData) : ChatActivityDefaultViewItem(data.id, R.layout.item_add_remove_user_in_groupchat) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemAddRemoveUserInGroupchatBinding>(view)
            ?: ItemAddRemoveUserInGroupchatBinding.bind(view)

        binding.newMemberInGroupAddedTextview.text = if (data.actor.id == data.currentUser.id) {
            String.format(view.context.getString(R.string.currentuser_changed_group_name), data.newName)
        } else {
            String.format(view.context.getString(R.string.member_changed_group_name), data.actor.firstName, data.newName)
        }
        binding.groupchatMemberActivity.setImageResource(R.drawable.ic_create_group_filled)
        binding.groupchatMemberActivity.visibility = View.VISIBLE
    }

    data class NewNameGroupData(
        val id: String,
        val actor: User,
        val currentUser: User,
        val newName: String
    )
}
