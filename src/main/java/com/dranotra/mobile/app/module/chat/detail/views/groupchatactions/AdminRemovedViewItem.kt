/*
 * Builds the chat row that announces a member lost admin rights. `bind` reuses or creates the
 * view's data binding. It shows a first-person string when the removed user's id matches the
 * current user's id. Otherwise it formats the removed user's first name into a template. In both
 * cases it sets the user-removed icon.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemAdminRemovedInGroupchatBinding

class AdminRemovedViewItem(val data: AdminRemovedGroupMemberData) : ChatActivityDefaultViewItem(data.id, R.layout.item_admin_removed_in_groupchat) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemAdminRemovedInGroupchatBinding>(view) ?: ItemAdminRemovedInGroupchatBinding.bind(view)

        val text = if (data.removedUser.id == data.currentUser.id) view.context.getString(R.string.current_user_admin_removed) else String.format(view.context.getString(R.string.member_admin_removed), data.removedUser.firstName)
        binding.newMemberInGroupAddedTextview.text = text

        binding.groupchatMemberActivity.setImageResource(R.drawable.ic_user_removed_filled)

    }

    data class AdminRemovedGroupMemberData(
            val id: String,
            val removedUser: User,
            val currentUser: User
    )
}
