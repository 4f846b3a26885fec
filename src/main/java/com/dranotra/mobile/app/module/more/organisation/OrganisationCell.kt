/*
 * Renders one organisation row in a list, either as a circular logo loaded with Glide or as a
 * tinted badge with the name's initials. The owner supplies the row's data and a callback
 * interface; `bind` wires a tap on an unselected row to that callback. A selected row gets a bold
 * name and a listener that does nothing. The data is stored as the view's tag after binding.
 */
package com.dranotra.mobile.app.module.more.organisation

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View

import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.OrganisationCellBinding

class OrganisationCell(private val organisationCellData: OrganisationCellData, private val organisationCellActions: OrganisationCellActions) : ViewItem(
    R.layout.organisation_cell
) {

    /**
     * Callback the row invokes with its own data when an unselected row is tapped.
     */
    interface OrganisationCellActions {
        fun itemTapped(organisationCellData: OrganisationCellData)
    }

    /**
     * `selected` marks the organisation currently in use; `imgUrl` null or empty makes the row
     * fall back to initials.
     */
    data class OrganisationCellData(val id: String, val name: String, val imgUrl: String? = null, val selected: Boolean)

    override fun bind(view: View) {
        /**
         * Reuses a binding already attached to the view and only binds anew when none exists.
         */
        val binding = DataBindingUtil.findBinding<OrganisationCellBinding>(view) ?: OrganisationCellBinding.bind(view)

        if (organisationCellData.selected) {
            // The empty listener replaces any listener left on this view by an earlier bind, so a
            // selected row cannot trigger a switch.
            view.isClickable = false
            view.setOnClickListener { }
        } else {
            view.isClickable = true
            view.setOnClickListener {
                organisationCellActions.itemTapped(organisationCellData)
            }
        }

        binding.channelName.text = organisationCellData.name

        val url = organisationCellData.imgUrl

        /**
         * Logo and initials badge are mutually exclusive: each branch shows one and hides the
         * other with GONE.
         */
        if (!url.isNullOrEmpty()) {
            binding.channelProfileImage.visibility = View.VISIBLE
            binding.channelTextIconWrapper.visibility = View.GONE

            // The URL is wrapped in `GlideSignedUrl` before loading; the image fades in over 200
            // ms and is cropped to a circle.
            Glide.with(view.context)
                .load(GlideSignedUrl(url))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions.circleCropTransform())
                .into(binding.channelProfileImage)
        } else {
            binding.channelProfileImage.visibility = View.GONE
            binding.channelTextIconWrapper.visibility = View.VISIBLE

            binding.channelNameBackground.backgroundTintList = ColorStateList.valueOf(ColorUtil.getBindedMainColorAlpha(0.1F))
            binding.channelNameInitials.setTextColor(ColorUtil.getMainColor())
            // Splitting on single spaces and dropping empty pieces keeps runs of spaces from
            // producing blank components.
            val components = organisationCellData.name.split(" ").filter{ it.isNotEmpty() }
            // Takes the first letters of the first and last words, e.g. "North Coast Clinic" gives
            // "NC", "Clinic" gives "C", and an empty or all-space name gives "".
            val initials = if (components.size > 1) "" + components[0][0] + components[components.size - 1][0] else if (components.size == 1) "" + components[0][0] else ""
            binding.channelNameInitials.text = initials
        }

        binding.channelName.setTypeface(null, if (organisationCellData.selected) Typeface.BOLD else Typeface.NORMAL)
        view.tag = organisationCellData
    }
}
