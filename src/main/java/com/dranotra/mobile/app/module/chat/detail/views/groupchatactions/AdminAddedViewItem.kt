/*
 * Builds the chat row that announces a member was made admin. `bind` reuses the data binding
 * already attached to the recycled view, or creates one. It shows a first-person string when the
 * promoted user's id equals the current user's id. Otherwise it formats the promoted user's first
 * name into a template. It also sets a fixed group icon.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemAdminAddedInGroupchatBinding

class AdminAddedViewItem(val data: AdminAddedGroupMemberData) : ChatActivityDefaultViewItem(data.id, R.layout.item_admin_added_in_groupchat) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemAdminAddedInGroupchatBinding>(view) ?: ItemAdminAddedInGroupchatBinding.bind(view)

        val text = if (data.addedUser.id == data.currentUser.id) view.context.getString(R.string.current_user_admin_added) else String.format(view.context.getString(R.string.member_admin_added), data.addedUser.firstName)
        binding.newMemberInGroupAddedTextview.text = text

        binding.groupchatMemberActivity.setImageResource(R.drawable.ic_create_group_filled)

    }

    data class AdminAddedGroupMemberData(
            val id: String,
            val addedUser: User,
            val currentUser: User
    )
}
