/*
 * Shows one group member as a tappable row with an avatar, the name, and an optional divider and
 * chevron; the avatar is loaded from iconUrl, with the initials also handed to the loader.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemUserCellBinding

class UserViewItem(
    val userId: String,
    val name: String,
    val initials: String,
    val iconUrl: String?,
    val withDivider: Boolean = true,
    val withChevron: Boolean = true,
    val action: () -> Unit
) : ViewItem(R.layout.item_user_cell) {

    /**
     * Every view setting is written on each bind, so a reused row never keeps a previous user's
     * divider, chevron or click action.
     */
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemUserCellBinding>(view)
            ?: ItemUserCellBinding.bind(view)
        binding.rootView.setOnClickListener { action() }
        AvatarImageLoaderView.showAvatar(binding.icon, initials, iconUrl)
        binding.title.text = name
        binding.divider.visibility = if (withDivider) View.VISIBLE else View.GONE
        if (withChevron) {
            binding.chevron.visibility = View.VISIBLE
        } else {
            binding.chevron.visibility = View.GONE
        }
    }
}
