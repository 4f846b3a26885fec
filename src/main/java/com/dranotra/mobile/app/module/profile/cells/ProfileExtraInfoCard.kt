/*
 * Shows an information card with an icon, title, body and up to two optional buttons, all given as
 * resource ids. A value of 0 marks an optional tint or button as unset, and bind then falls back
 * to the main color or hides that button. Button taps go to the optional ProfileExtraInfoActions,
 * whose methods do nothing by default.
 */
package com.dranotra.mobile.app.module.profile.cells

import android.graphics.PorterDuff
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ProfileExtraInfoCellBinding

class ProfileExtraInfoCard(
    @DrawableRes val drawableResId: Int,
    @ColorRes val iconTintColorRes: Int = 0,
    @StringRes val titleStringRes: Int,
    @StringRes val descriptionStringRes: Int,
    @StringRes val mainButtonStringRes: Int = 0,
    @StringRes val skipButtonStringRes: Int = 0,
    val actions: ProfileExtraInfoActions? = null
) : ViewItem(R.layout.profile_extra_info_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ProfileExtraInfoCellBinding>(view) ?: ProfileExtraInfoCellBinding.bind(view)

        binding.icon.setImageResource(drawableResId)
        // A tint of 0 falls back to ColorUtil's main color; SRC_IN recolors the background's drawn
        // pixels and keeps its shape.
        binding.iconBackground.background.setColorFilter(if (iconTintColorRes == 0) ColorUtil.getMainColor() else ContextCompat.getColor(view.context, iconTintColorRes), PorterDuff.Mode.SRC_IN)

        binding.title.setText(titleStringRes)
        binding.body.setText(descriptionStringRes)

        // If both buttons are unset, the whole container is hidden; otherwise each button is shown
        // or hidden on its own, so a single visible button is possible.
        if (mainButtonStringRes == 0 && skipButtonStringRes == 0) {
            binding.buttonContainer.visibility = View.GONE
        } else {
            binding.buttonContainer.visibility = View.VISIBLE

            if (mainButtonStringRes != 0) {
                binding.buttonMain.visibility = View.VISIBLE
                binding.buttonMain.setText(mainButtonStringRes)
                // When actions is null, the tap is ignored.
                binding.buttonMain.setOnClickListener { actions?.onMainButtonClicked() }
            } else {
                binding.buttonMain.visibility = View.GONE
            }

            if (skipButtonStringRes != 0) {
                binding.buttonSkip.visibility = View.VISIBLE
                binding.buttonSkip.setText(skipButtonStringRes)
                binding.buttonSkip.setOnClickListener { actions?.onSkipButtonClicked() }
            } else {
                binding.buttonSkip.visibility = View.GONE
            }
        }
    }
}
