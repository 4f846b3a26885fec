/*
 * Static entry points, callable from Java without an instance, that only forward to the two
 * showAvatar forms of FlexAvatarView.
 */
package com.dranotra.mobile.app.common.view.avatar

import androidx.annotation.DrawableRes
import com.dranotra.mobile.app.data.model.user.User

/**
 * Fills a FlexAvatarView with a user's photo, or with the initials when there is no photo.
 */
object AvatarImageLoaderView {

    @JvmStatic
    fun showAvatar(view: FlexAvatarView, initials: String?, url: String?) {
        view.showAvatar(initials, url)
    }

    /**
     * For avatars without initials, such as group chats.
     */
    @JvmStatic
    fun showAvatar(view: FlexAvatarView, @DrawableRes placeholderRes: Int, url: String?) {
        view.showAvatar(placeholderRes, url)
    }

    /**
     * Takes the initials and photo URL straight from the User, the same as the initials form does.
     */
    @JvmStatic
    fun showUserAvatar(view: FlexAvatarView, user: User) {
        view.showAvatar(user.initials, user.profileImageUrl)
    }
}
