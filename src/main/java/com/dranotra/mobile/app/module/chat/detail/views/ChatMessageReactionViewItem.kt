/*
 * Binds one reaction chip showing an emoji and its count, with a selected and an unselected look.
 * Taps and long presses are forwarded to the supplied callbacks without any arguments. The caller
 * must therefore capture which reaction the chip belongs to.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ChatMessageReactionViewItemBinding

/**
 * The count arrives already formatted as text, and isSelected chooses between the button-colour
 * styling and the grey styling.
 */
class ChatMessageReactionViewItem(
    private val character: String,
    private val count: String,
    private val isSelected: Boolean = false,
    private val actions: MessageReactionActions) :
    ViewItem(R.layout.chat_message_reaction_view_item) {

    override fun bind(view: View) {

        val binding =
            DataBindingUtil.findBinding<ChatMessageReactionViewItemBinding>(view)
                ?: ChatMessageReactionViewItemBinding.bind(view)

        // parameters
        binding.emojiLabel.text = character
        binding.counter.text = count

        // Each of the three styling steps sets both branches explicitly, so a recycled chip never
        // keeps the previous reaction's state.
        binding.counter.setTextColor(
            if (isSelected)
                ColorUtil.getButtonColor()
            else
                ContextCompat.getColor(
                    view.context,
                    R.color.fa_textcolor
                )
        )

        // The selected chip gets an outline drawable and the unselected chip a filled one. The
        // tint below then colours either shape.
        binding.rootView.setBackgroundResource(
            if (isSelected)
                R.drawable.rounded_corners_outline_grey_transparent_20
            else
                R.drawable.rounded_corners_filled_20
        )

        // The tint overrides the drawable's own colour, so both the outline and the fill take the
        // button colour or light grey.
        binding.rootView.backgroundTintList = ColorStateList.valueOf(if (isSelected)
            ColorUtil.getButtonColor()
        else
            ContextCompat.getColor(
                view.context,
                R.color.light_gray_6
            ))


        binding.rootView.setOnClickListener {
            actions.onClick()
        }

        binding.rootView.setOnLongClickListener {
            actions.onLongClick()
            // Returning true consumes the long press so onClick is not also triggered.
            true
        }
    }

    /**
     * Callbacks take no parameters; the implementation has to know which emoji and message this
     * chip represents.
     */
    interface MessageReactionActions {
        fun onClick()
        fun onLongClick()
    }
}
