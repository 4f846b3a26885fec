/*
 * Binds the group settings cell: cover image, name, description, search and notification rows,
 * with edit controls shown only to admins. Every tap is passed on to the GroupSettingsActions
 * given at construction, so the item keeps only view state itself. Because bind can run many times
 * on the same view, each branch sets both visibility and click listeners, clearing whatever an
 * earlier bind left behind. The notification state lives in notificationsEnabled and is written
 * back whenever the switch fires, so a later bind shows the latest value.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.GroupChatSettingsCellBinding

class GroupSettingsViewItem(
    val isAdmin: Boolean,
    private val imageUrl: String?,
    private val groupName: String?,
    private val groupDescription: String?,
    private var notificationsEnabled: Boolean,
    val actions: GroupSettingsActions
) : ViewItem(R.layout.group_chat_settings_cell) {

    /**
     * Callbacks for each tappable part of the cell; the gallery, name and description callbacks
     * are wired only when isAdmin is true.
     */
    interface GroupSettingsActions {
        fun onGalleryRequested()
        fun onGroupNameClicked()
        fun onGroupDescriptionClicked()
        fun onSearchClicked()
        fun onNotificationsStateSwitched()
        fun onCoverClicked()
    }

    override fun bind(view: View) {
        // Reuses a binding already attached to the view and creates one only for a fresh view.
        val binding = DataBindingUtil.findBinding<GroupChatSettingsCellBinding>(view)
            ?: GroupChatSettingsCellBinding.bind(view)
        if (isAdmin) {
            binding.addGroupImageBtn.visibility = View.VISIBLE
            binding.groupChatNameChevron.visibility = View.VISIBLE
            binding.groupChatDescriptionChevron.visibility = View.VISIBLE
            binding.addGroupImageBtn.setOnClickListener {
                actions.onGalleryRequested()
            }
            binding.groupChatNameContainer.setOnClickListener {
                actions.onGroupNameClicked()
            }
            binding.groupChatDescriptionContainer.setOnClickListener {
                actions.onGroupDescriptionClicked()
            }
        } else {
            // Listeners are removed as well as controls hidden, since a view bound earlier for an
            // admin would otherwise still react to taps.
            binding.addGroupImageBtn.visibility = View.GONE
            binding.groupChatNameChevron.visibility = View.GONE
            binding.groupChatDescriptionChevron.visibility = View.GONE
            binding.addGroupImageBtn.setOnClickListener(null)
            binding.groupChatNameContainer.setOnClickListener(null)
            binding.groupChatDescriptionContainer.setOnClickListener(null)
        }
        binding.groupChatSearchContainer.setOnClickListener {
            actions.onSearchClicked()
        }
        binding.groupChatNotificationsContainer.setOnClickListener {
            // Tapping the row toggles the switch, which fires the checked-change listener below,
            // so row taps and switch taps take the same path.
            binding.groupChatNotificationsSwitch.isChecked = !binding.groupChatNotificationsSwitch.isChecked
        }
        // Any previous item's listener is removed and the state restored before this item's
        // listener is attached, so the restore is not reported as a user switch.
        binding.groupChatNotificationsSwitch.setOnCheckedChangeListener(null)
        binding.groupChatNotificationsSwitch.isChecked = notificationsEnabled
        binding.groupChatNotificationsSwitch.setOnCheckedChangeListener { _, _ ->
            notificationsEnabled = !notificationsEnabled
            actions.onNotificationsStateSwitched()
        }
        binding.groupChatName.text = groupName
        // A null or empty description shows a grey hint text in its place.
        if (!groupDescription.isNullOrEmpty()) {
            binding.groupChatDescription.text = groupDescription
            binding.groupChatDescription.setTextColor(ContextCompat.getColor(view.context, R.color.fa_text_color_black_primary))
        } else {
            binding.groupChatDescription.text = view.context.getString(R.string.chat_group_edit_description_title)
            binding.groupChatDescription.setTextColor(ContextCompat.getColor(view.context, R.color.light_gray_3))
        }
        val widthPixels = Resources.getSystem().displayMetrics.widthPixels
        // The cover is two thirds of the screen width tall, e.g. a 1080 px wide screen gives 1080
        // / 1.5 = 720 px.
        binding.groupImageCover.layoutParams.height = (widthPixels / 1.5f).toInt()
        binding.groupImageCover.invalidate()
        if (imageUrl != null) {
            binding.groupImageCover.setOnClickListener({ actions.onCoverClicked() })
            Glide
                .with(view.context)
                .load(GlideSignedUrl(imageUrl))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .placeholder(R.drawable.group_cell_image_placeholder)
                .error(R.drawable.group_cell_image_placeholder)
                .into(binding.groupImageCover)
        } else  {
            binding.groupImageCover.setOnClickListener(null)
            // Clearing Glide first cancels any load still running for this view, so an image from
            // an earlier bind cannot replace the placeholder.
            Glide.with(view.context).clear(binding.groupImageCover)
            binding.groupImageCover.setImageResource(R.drawable.group_cell_image_placeholder)
        }
        binding.groupChatNotificationsSwitch.setDefaultColor(view.context)
        ImageViewCompat.setImageTintList(binding.addGroupImageBtn, ColorStateList.valueOf(ColorUtil.getButtonColor()))
    }
}
