/*
 * Binds one colleague row from a UserDefaultData: it reuses or creates the data binding of the row
 * view, fills avatar and name, hides the optional icons and installs the click action. The binding
 * is kept in a field so that subclasses can reach the same views after calling super.bind.
 */
package com.dranotra.mobile.app.common.view

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemColleagueBinding

/**
 * Colleague row: avatar, name and a tap action. Subclasses show the extra icons after
 * super.bind, which hides them for recycled rows.
 */
open class UserViewItem(val userDefaultData: UserDefaultData) : ViewItem(R.layout.item_colleague) {

    /**
     * Null until the first bind.
     */
    protected var binding: ItemColleagueBinding? = null

    override fun bind(view: View) {
        // findBinding returns the binding already attached to a recycled view, so a view is bound
        // anew only the first time it is seen.
        val binding = DataBindingUtil.findBinding(view) ?: ItemColleagueBinding.bind(view)
        this.binding = binding

        AvatarImageLoaderView.showAvatar(binding.userProfileImage, userDefaultData.userInitials, userDefaultData.profileImageUrl)
        // The current user's name goes into the self label, as in the other colleague lists.
        binding.userFullName.text = if (userDefaultData.isCurrentUser) {
            // The username fills the format placeholder of the group_chat_self string.
            String.format(view.context.getString(R.string.group_chat_self), userDefaultData.username)
        } else {
            userDefaultData.username
        }
        binding.collegaueBirthdayIcon.visibility = View.GONE
        binding.collegaueCheckboxIcon.visibility = View.GONE
        binding.userIsAlreadyInGroup.visibility = View.GONE
        binding.colleagueDivider.visibility = View.VISIBLE

        // Set on every bind, so a recycled row runs the action of the user it shows now.
        view.setOnClickListener { userDefaultData.clickUser() }
    }

    /**
     * isCurrentUser defaults to false, so only rows built with it set get the self label.
     */
    data class UserDefaultData(
        val username: String,
        val isCurrentUser: Boolean = false,
        val profileImageUrl: String?,
        val userInitials: String?,
        val clickUser: () -> Unit
    )
}
