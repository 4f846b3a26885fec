/*
 * Shows a tappable user row with a name and an avatar. A tap anywhere in the container runs the
 * action.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ExchangeUserCellBinding

class ExchangeUserCell(
    private val profilePicture: String?,
    private val name: String,
    private val initials: String,
    private val action: () -> Unit
): EventDetailsCell(R.layout.exchange_user_cell) {

    override fun bind(view: View) = with(DataBindingUtil.findBinding<ExchangeUserCellBinding>(view) ?: ExchangeUserCellBinding.bind(view)) {

        containerView.setOnClickListener {
           action()
        }

        nameLabel.setText(name)

        // Inside with, profilePicture refers to the binding's avatar view, so the URL has to be
        // read through this@ExchangeUserCell. The view receives the initials and that optional
        // URL.
        AvatarImageLoaderView.showAvatar(profilePicture, initials, this@ExchangeUserCell.profilePicture)
    }
}
