package com.dranotra.mobile.app.module.chat.detail.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.databinding.ChatToolbarBinding

/**
 * Toolbar of a conversation: close button, the partner's or group's picture, the title with an
 * optional status line, and an optional more button.
 */
class ChatToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ChatToolbarBinding =
        ChatToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    fun setCloseBtnClickListener(callback: () -> Unit) {
        binding.closeBtn.setOnClickListener { callback() }
    }

    /**
     * Also shows the more button, which stays hidden until a listener is set.
     */
    fun setMoreBtnClickListener(callback: () -> Unit) {
        binding.moreBtn.visibility = View.VISIBLE
        binding.moreBtn.setOnClickListener { callback() }
    }

    fun setTitleClickListener(callback: () -> Unit) {
        binding.titleContainer.setOnClickListener { callback() }
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    /**
     * A null image shows the group placeholder.
     */
    fun setupGroupIcons(groupImage: String?) {
        AvatarImageLoaderView.showAvatar(binding.avatar, R.drawable.group_cell_image_placeholder, groupImage)
    }

    fun setupUser(user: User) {
        AvatarImageLoaderView.showUserAvatar(binding.avatar, user)
        setTitle(user.fullName)
    }

    /**
     * The status line shows the emoji and text; it is hidden when there is no status.
     */
    fun setStatus(status: UserStatus?) {
        val text = listOfNotNull(status?.emoji, status?.text).joinToString(" ")
        binding.subtitle.text = text
        binding.subtitle.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setSubtitle(subtitle: String?) {
        binding.subtitle.text = subtitle
        binding.subtitle.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
