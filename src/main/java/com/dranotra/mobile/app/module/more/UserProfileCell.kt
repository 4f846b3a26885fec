/*
 * Defines the profile header row. It shows the user's avatar, name and a description, shows an
 * icon when notifications are paused, and runs the action when tapped.
 */
package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.MoreUserProfileCellBinding

class UserProfileCell(
    private val profilePictureURL: String?,
    private val initials: String,
    private val userName: String,
    private val description: Int,
    private val mutedNotifications: Boolean = false,
    private val action: () -> Unit
): ViewItem(R.layout.more_user_profile_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<MoreUserProfileCellBinding>(view) ?: MoreUserProfileCellBinding.bind(view)

        // Receives both the initials and the picture URL, which may be null.
        AvatarImageLoaderView.showAvatar(binding.profileImage, initials, profilePictureURL)

        binding.name.text = userName
        binding.description.text = view.context.getString(description)

        // Uses GONE rather than INVISIBLE, so the icon takes up no space when notifications are
        // not muted.
        binding.notificationsPausedIcon.visibility = if (mutedNotifications) View.VISIBLE else View.GONE

        binding.profileContainer.setOnClickListener {
            action()
        }
    }
}
