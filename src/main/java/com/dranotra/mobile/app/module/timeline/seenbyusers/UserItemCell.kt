/*
 * Binds one user row of the item_colleague layout, showing an avatar from the image or the
 * initials, the name, and a birthday icon, and running the given action when the row is tapped.
 */
package com.dranotra.mobile.app.module.timeline.seenbyusers

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemColleagueBinding

class UserItemCell(private val userId: String,
                   private val image: String?,
                   private val name: String,
                   private val function: String?,
                   private val initials: String,
                   private val isBirthday: Boolean,
                   private val isCurrentUser: Boolean = false,
                   private val action: (() -> Unit)) : ViewItem(R.layout.item_colleague) {

    /**
     * Reuses a binding already attached to this view if there is one, and otherwise creates one.
     */
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemColleagueBinding>(view)
                ?: ItemColleagueBinding.bind(view)

        AvatarImageLoaderView.showAvatar(binding.userProfileImage, initials, image)
        // For the current user, the name is formatted into the group_chat_self string.
        if (isCurrentUser) binding.userFullName.text = String.format(view.context.getString(R.string.group_chat_self), name)
        else binding.userFullName.text = name

        // Both branches set visibility, so a reused view never keeps the icon state from an
        // earlier bind.
        if (isBirthday) {
            binding.collegaueBirthdayIcon.visibility = View.VISIBLE
        } else {
            binding.collegaueBirthdayIcon.visibility = View.GONE
        }

        // The listener is replaced on each bind, so a reused view runs only this cell's action.
        view.setOnClickListener { action() }
    }
}
