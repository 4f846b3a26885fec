package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemAddRemoveUserInGroupchatBinding

/**
 * Status row shown in the chat when a member adds someone, worded in the first person for the
 * viewer on either side.
 */
class NewUserAddedViewItem(val data: NewGroupmemberUserAddedData) : ChatActivityDefaultViewItem(data.id, R.layout.item_add_remove_user_in_groupchat) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemAddRemoveUserInGroupchatBinding>(view)
            ?: ItemAddRemoveUserInGroupchatBinding.bind(view)

        binding.newMemberInGroupAddedTextview.text = when {
            data.actor.id == data.currentUser.id ->
                String.format(view.context.getString(R.string.member_added_in_group_by_currentuser), data.addedUser.firstName)
            data.addedUser.id == data.currentUser.id ->
                String.format(view.context.getString(R.string.currentuser_added_in_group), data.actor.firstName)
            else ->
                String.format(view.context.getString(R.string.member_added_in_group_by_otheruser), data.actor.firstName, data.addedUser.firstName)
        }
        binding.groupchatMemberActivity.setImageResource(R.drawable.ic_create_group_filled)
        binding.groupchatMemberActivity.visibility = View.VISIBLE
    }

    data class NewGroupmemberUserAddedData(
        val id: String,
        val actor: User,
        val addedUser: User,
        val currentUser: User
    )
}
