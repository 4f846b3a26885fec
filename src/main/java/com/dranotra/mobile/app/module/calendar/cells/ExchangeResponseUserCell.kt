/*
 * Draws one user row in a response list: an avatar built from the initials and an optional picture
 * URL, the name, and a tap on the whole row that runs the action. The lastItem flag switches the
 * divider style so that the final row closes the list.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ExchangeResponseUserCellBinding

class ExchangeResponseUserCell(
    private val profilePicture: String?,
    private val name: String,
    private val initials: String,
    private val lastItem: Boolean = false,
    private val action: () -> Unit
): ViewItem(R.layout.exchange_response_user_cell) {

    override fun bind(view: View)= with(DataBindingUtil.findBinding<ExchangeResponseUserCellBinding>(view) ?: ExchangeResponseUserCellBinding.bind(view)) {

        rootView.setOnClickListener {
            action()
        }

        AvatarImageLoaderView.showAvatar(icon, initials, profilePicture)
        title.setText(name)

        // The last row uses the full-width divider plus bottom spacing, and every other row keeps
        // the partial divider. Both branches set all three views, so a reused view never keeps the
        // state of a previous row.
        if(lastItem) {
            partialDivider.visibility = View.GONE
            fullDivider.visibility = View.VISIBLE
            bottomEmptySpace.visibility = View.VISIBLE
        } else {
            partialDivider.visibility = View.VISIBLE
            fullDivider.visibility = View.GONE
            bottomEmptySpace.visibility = View.GONE
        }

    }
}
