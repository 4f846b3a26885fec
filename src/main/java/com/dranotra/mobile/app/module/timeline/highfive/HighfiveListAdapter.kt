/*
 * Binds each high-fiver's view model into the shared colleague row layout, showing the avatar and
 * full name and always hiding the layout's birthday icon. Recycling has nothing to undo.
 */
package com.dranotra.mobile.app.module.timeline.highfive

import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BindingRecyclerViewAdapter
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemColleagueBinding
import com.dranotra.mobile.app.module.chat.UserViewModel

/**
 * The users who gave a high five, each with avatar and name.
 */
class HighfiveListAdapter : BindingRecyclerViewAdapter<UserViewModel, ItemColleagueBinding>(R.layout.item_colleague) {

    override fun bind(b: ItemColleagueBinding, item: UserViewModel, position: Int) {
        // Missing initials are passed as an empty string, so the avatar loader always gets a
        // non-null value.
        AvatarImageLoaderView.showAvatar(b.userProfileImage, item.initials ?: "", item.image)
        b.userFullName.text = item.name
        // The row layout is shared with other lists, so the birthday icon is hidden explicitly.
        b.collegaueBirthdayIcon.visibility = View.GONE
    }

    override fun recycle(b: ItemColleagueBinding) {
    }
}
