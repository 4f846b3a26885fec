/*
 * Holds the row model for the group chat finish grid. GroupChatUserViewData copies display fields
 * out of a User and carries the row's remove action, and GroupChatUserSelectedGridViewItem binds
 * that data into the item_colleague_grid layout.
 */
package com.dranotra.mobile.app.module.chat.groupchat

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemColleagueGridBinding

class GroupChatUserGrid {
    class GroupChatUserSelectedGridViewItem(
        val viewData: GroupChatUserViewData
    ) : ViewItem(R.layout.item_colleague_grid) {
        override fun bind(view: View) {
            // Reuses a binding already attached to a recycled view and creates one only when none
            // is found.
            val binding: ItemColleagueGridBinding = DataBindingUtil.findBinding(view) ?: ItemColleagueGridBinding.bind(view)

            // The whole row runs the action, which in GroupChatFinishPresenter calls removeUser.
            view.setOnClickListener {
                viewData.action()
            }

            AvatarImageLoaderView.showAvatar(
                binding.userProfileImage,
                viewData.initials,
                viewData.iconUrl
            )
            binding.userFirstName.text = viewData.firstName
        }
    }

    /**
     * Values are read from user once at construction, and the User itself is not kept.
     */
    class GroupChatUserViewData(
        user: User,
        val isSelected: Boolean,
        val isAlreadyInGroup: Boolean,
        val action: () -> Unit
    ) {
        val firstName: String = user.firstName
        val fullName: String = user.fullName
        val iconUrl = user.profileImageUrl
        val id = user.id
        val initials = user.initials
    }
}
