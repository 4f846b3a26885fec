/*
 * Renders a timeline card that shows how many scheduled messages exist and runs the given action
 * when tapped. bind() tints the icon with the main color and builds the title followed by the
 * count in parentheses, with the bracketed part greyed out.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ItemTimelineScheduledMessagesBinding

class ScheduledMessagesTimelineCard(val noOfMessages: Int, val action: () -> Unit) : CardViewItem(layoutId = R.layout.item_timeline_scheduled_messages) {

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view, and otherwise binds the view
        // fresh.
        val binding = DataBindingUtil.findBinding<ItemTimelineScheduledMessagesBinding>(view) ?: ItemTimelineScheduledMessagesBinding.bind(view)

        view.setOnClickListener {
            action()
        }
        binding.scheduleIcon.setColorFilter(ColorUtil.getMainColor(), PorterDuff.Mode.SRC_IN)
        val text = String.format("%s (%s)", view.context.getString(R.string.timeline_card_scheduled_title), noOfMessages)

        val str = SpannableStringBuilder(text)
        //creating our span, pass the target color with it
        val index = text.indexOf(noOfMessages.toString(), 0, true)
        val span = ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.gray))
        str.setSpan(span, index - 1, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        //finally add your spanText into the TextView
        binding.scheduleText.text = str
    }
}
