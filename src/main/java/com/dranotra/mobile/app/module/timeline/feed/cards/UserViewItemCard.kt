/*
 * Binds a user row that shows the name and an avatar built from the initials and an optional icon
 * URL; tapping the row reports userId through MessageCardActions.didClickUser.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemUserCellBinding

class UserViewItemCard(val userId:String, val name: String, val initials: String, val iconUrl: String?, val messageCardActions: MessageCardActions) : CardViewItem(layoutId = R.layout.item_user_cell) {

    override fun bind(view: View) {
        // Reuses the binding cached on a recycled view, and otherwise binds the view fresh.
        val binding = DataBindingUtil.findBinding<ItemUserCellBinding>(view) ?: ItemUserCellBinding.bind(view)

        binding.rootView.setOnClickListener {
            messageCardActions.didClickUser(userId)
        }

        AvatarImageLoaderView.showAvatar(binding.icon, initials, iconUrl)
        binding.title.text = name
    }
}
