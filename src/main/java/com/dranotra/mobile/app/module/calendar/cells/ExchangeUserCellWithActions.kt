/*
 * Binds one user row for an exchange event: avatar, name, a description from a string resource, an
 * optional approve/reject button pair and a callback for tapping the row. bind finds or creates
 * the data binding for the view, then sets each visual property in turn. For tint, text colour,
 * divider and button row it always takes one branch or the other, so a reused view keeps nothing
 * from the item bound before. Clicks go to the lambda and interface passed to the constructor, and
 * the cell holds no other state.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ExchangeUserCellWithActionsBinding

class ExchangeUserCellWithActions(
    val userId : String,
    private val profilePicture: String?,
    private val name: String,
    @StringRes private val descriptionRes: Int,
    private val initials: String,
    @ColorRes private val backgroundTintRes: Int?,
    private val backgroundTintAlpha: Float?,
    @ColorRes private val textTintRes: Int? = null,
    private val fullDivider: Boolean = false,
    private val buttonClickActions: ButtonActions? = null,
    private val cellClickAction: () -> Unit) : EventDetailsCell(R.layout.exchange_user_cell_with_actions) {

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view and creates one only when the
        // view has none yet.
        val binding = DataBindingUtil.findBinding<ExchangeUserCellWithActionsBinding>(view) ?: ExchangeUserCellWithActionsBinding.bind(view)
        binding.containerView.setOnClickListener {
            cellClickAction()
        }
        binding.nameLabel.text = name
        binding.descriptionLabel.text = view.context.getText(descriptionRes)
        binding.descriptionLabel.visibility = View.VISIBLE
        AvatarImageLoaderView.showAvatar(binding.profilePicture, initials, profilePicture)

        // A null tint falls back to broken_white and a null alpha to 1.0f. Both go to ColorUtil
        // with the resolved colour, and the result becomes the container's single-state tint list.
        val tintRes = backgroundTintRes ?: R.color.broken_white
        val alpha = backgroundTintAlpha ?: 1.0f
        binding.userCellContainer.backgroundTintList = ColorStateList.valueOf(ColorUtil.getColorWithAlpha(alpha, ContextCompat.getColor(view.context, tintRes)))

        // One textTintRes colours both labels alike. Without it, the name and description get
        // different default greys, dark_gray_6 and gray.
        if (textTintRes != null) {
            binding.nameLabel.setTextColor(ContextCompat.getColor(view.context, textTintRes))
            binding.descriptionLabel.setTextColor(ContextCompat.getColor(view.context, textTintRes))
        } else {
            binding.nameLabel.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.descriptionLabel.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
        }

        // Exactly one of the two dividers is visible after each bind.
        if (fullDivider) {
            binding.partialDivider.visibility = View.GONE
            binding.fullDivider.visibility = View.VISIBLE
        } else {
            binding.partialDivider.visibility = View.VISIBLE
            binding.fullDivider.visibility = View.GONE
        }

        // Without ButtonActions the whole button row is GONE. With them, each button forwards to
        // its own callback.
        if (buttonClickActions != null) {
            binding.actionButtonsContainer.visibility = View.VISIBLE

            binding.buttonApprove.setOnClickListener {
                buttonClickActions.onApproveClicked()
            }

            binding.buttonReject.setOnClickListener {
                buttonClickActions.onRejectClicked()
            }
        } else {
            binding.actionButtonsContainer.visibility = View.GONE
        }
    }

    /**
     * Callbacks for the two action buttons, reached only when an instance is passed as
     * buttonClickActions.
     */
    interface ButtonActions {
        fun onApproveClicked()

        fun onRejectClicked()
    }

}
