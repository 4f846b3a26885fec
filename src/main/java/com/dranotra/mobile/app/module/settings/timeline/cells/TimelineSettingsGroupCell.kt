/*
 * Renders one row of the timeline settings list from its constructor values whenever the adapter
 * binds it to a possibly recycled view. bind reuses the view's existing data binding or creates
 * one. It then sets the title weight, one leading graphic, at most one trailing control, the click
 * handlers, the muted and hidden badges, and the divider inset. Each branch hides or clears the
 * views it does not use, so state left by another row does not leak into this one. isChecked is
 * the only mutable field; the switch updates it, so a later rebind shows the last toggled state.
 */
package com.dranotra.mobile.app.module.settings.timeline.cells

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.TimelineSettingsGroupCellBinding
import com.google.android.material.switchmaterial.SwitchMaterial

class TimelineSettingsGroupCell(
        private val title: String,
        private val iconURL: String? = null,
        private val iconRes: Int = 0,
        private val isHidden: Boolean = false,
        private val isMuted: Boolean = false,
        private val isSubgroup: Boolean = false,
        private val showSwitch: Boolean = false,
        private val showOverflowMenu: Boolean = false,
        private var isChecked: Boolean = false,
        private val isLastItem: Boolean = false,
        private val isSelected: Boolean = false,
        private val onRowClickAction: (() -> Unit)? = null,
        private val onOverflowClickAction: (() -> Unit)? = null,
        private val onSwitchToggledAction: ((isChecked: Boolean) -> Unit)? = null
) : ViewItem(R.layout.timeline_settings_group_cell) {

    override fun bind(view: View) {
        // findBinding returns a binding already attached to this view; only a fresh view needs
        // bind.
        val binding = DataBindingUtil.findBinding<TimelineSettingsGroupCellBinding>(view)
                ?: TimelineSettingsGroupCellBinding.bind(view)

        if (isSelected) {
            binding.channelName.typeface = Typeface.DEFAULT_BOLD
        } else {
            binding.channelName.typeface = Typeface.DEFAULT
        }

        binding.channelName.text = title

        if (isSubgroup) {
            binding.subgroupIcon.visibility = View.VISIBLE
            binding.channelImage.visibility = View.GONE
            binding.channelInitials.visibility = View.GONE
        } else {
            binding.subgroupIcon.visibility = View.GONE
            // Both a missing or empty URL and a resource id of 0 count as no icon, which falls
            // back to initials.
            if (iconURL.isNullOrEmpty() && iconRes == 0) {
                binding.channelInitials.visibility = View.VISIBLE
                binding.channelImage.visibility = View.GONE
                // Empty pieces from repeated spaces are dropped. For example, "Weekly  Team
                // Updates" gives WU, "News" gives N, and a blank title gives an empty string.
                val words = title.split(" ").filter { it.isNotEmpty() }
                val initials = when {
                    words.size > 1 -> "${words.first()[0]}${words.last()[0]}"
                    words.size == 1 -> "${words[0][0]}"
                    else -> ""
                }
                binding.channelInitials.text = initials
                binding.channelInitials.backgroundTintList =
                        ColorStateList.valueOf(ColorUtil.getBindedMainColorAlpha(0.1f))
                binding.channelInitials.setTextColor(ColorUtil.getMainColor())
            } else {
                binding.channelInitials.visibility = View.GONE
                binding.channelImage.visibility = View.VISIBLE

                // A non-empty URL takes priority over iconRes when both are set. Glide cross-fades
                // over 200 ms and rounds the corners with radius 12.
                if (!iconURL.isNullOrEmpty()) {
                    Glide.with(view.context)
                            .load(iconURL)
                            .transition(DrawableTransitionOptions.withCrossFade(200))
                            .apply(RequestOptions().transform(RoundedCorners(12)))
                            .into(binding.channelImage)
                } else {
                    binding.channelImage.setImageResource(iconRes)
                }
            }
        }

        when {
            // When showSwitch and showOverflowMenu are both true, only the switch is shown.
            showSwitch -> {
                binding.channelSwitch.visibility = View.VISIBLE
                binding.overflowMenu.visibility = View.GONE
                binding.channelSwitch.setDefaultColor(view.context)
                // The old listener is removed before isChecked is assigned, so the programmatic
                // change does not fire the callback of the row this view last showed.
                binding.channelSwitch.setOnCheckedChangeListener(null)
                // The switch starts disabled and is enabled only once a toggle action is known to
                // exist.
                binding.channelSwitch.enable(false)
                binding.channelSwitch.isChecked = isChecked
                if (onSwitchToggledAction != null) {
                    binding.channelSwitch.enable(true)
                    binding.channelSwitch.setOnCheckedChangeListener { _, isChecked ->
                        this.isChecked = isChecked
                        onSwitchToggledAction.invoke(isChecked)
                    }
                } else {
                    // With no toggle action, the switch stays visible but dimmed and ignores
                    // input.
                    binding.channelSwitch.enable(false)
                    binding.channelSwitch.setOnCheckedChangeListener(null)
                }
            }
            showOverflowMenu -> {
                binding.channelSwitch.visibility = View.GONE
                binding.overflowMenu.visibility = View.VISIBLE
                if (onOverflowClickAction != null) {
                    binding.overflowMenu.setOnClickListener { onOverflowClickAction() }
                } else {
                    binding.overflowMenu.setOnClickListener(null)
                }
            }
            else -> {
                binding.channelSwitch.visibility = View.GONE
                binding.overflowMenu.visibility = View.GONE
                // Listeners are cleared so hidden controls on a recycled view carry no stale
                // callbacks.
                binding.channelSwitch.setOnCheckedChangeListener(null)
                binding.overflowMenu.setOnClickListener(null)
            }
        }

        if (onRowClickAction != null) {
            binding.rootView.setOnClickListener { onRowClickAction() }
        } else {
            // Clears any click handler left by a previous row on this recycled view.
            binding.rootView.setOnClickListener(null)
        }

        binding.channelNotificationIcon.visibility = if (isMuted) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.channelVisibilityIcon.visibility = if (isHidden) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The last row's divider spans the full width; other rows are inset by 16 dp, for example
        // 32 px at density 2.
        val dividerMarginStart = if (isLastItem) {
            0
        } else {
            ScreenUtils.dpToPx(16f, view.context)
        }
        val dividerLayoutParams = binding.divider.layoutParams as LinearLayout.LayoutParams
        dividerLayoutParams.marginStart = dividerMarginStart.toInt()
        binding.divider.invalidate()
    }

    /**
     * Draws a disabled switch at 40% opacity so its inactive state is visible.
     */
    private fun SwitchMaterial.enable(value: Boolean) {
        isEnabled = value
        alpha = if (value) 1f else 0.4f
    }
}
