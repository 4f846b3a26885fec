/*
 * A recycler row for one dial-code entry. It shows an optional flag image, a title, a subtitle and
 * the code, and runs action when the row is tapped.
 */
package com.dranotra.mobile.app.module.more.profilesettings.phone_settings

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.DialCodeCellBinding

class DialCodeCell(
    val flagIcon: String?,
    val title: String,
    val subtitle: String,
    val dialCode: String,
    val action: () -> Unit
) : ViewItem(R.layout.dial_code_cell) {

    // region Public methods

    override fun bind(view: View) {
        // Reuses the binding a recycled view already holds.
        val nonNullBinding = DataBindingUtil.findBinding<DialCodeCellBinding>(view)
            ?: DialCodeCellBinding.bind(view)

        // If a flag URL is given, Glide loads it with a 200 ms crossfade and 4 dp rounded corners.
        // If it is null, the icon is hidden. Both branches set visibility, so a recycled row never
        // keeps the previous entry's setting.
        flagIcon?.let {
            nonNullBinding.icon.visibility = VISIBLE
            Glide.with(view.context)
                .load(flagIcon)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions().transform(RoundedCorners(ScreenUtils.dpToPx(4f, view.context))))
                .into(nonNullBinding.icon)
        } ?: run {
            nonNullBinding.icon.visibility = GONE
        }

        nonNullBinding.title.text = title
        nonNullBinding.subtitle.text = subtitle
        nonNullBinding.dialCode.text = dialCode
        // The listener is replaced on each bind, so a tap runs this cell's action and not that of
        // the cell that used the view before.
        nonNullBinding.rowContainer.setOnClickListener { action() }
    }

    // endregion
}
