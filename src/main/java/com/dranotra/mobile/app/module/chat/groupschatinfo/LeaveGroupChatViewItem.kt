/*
 * Shows a tappable line naming who created the group and when, with the user name in bold; tapping
 * anywhere on the row runs the given action.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.LeaveGroupChatCellBinding
import java.util.Date

class LeaveGroupChatViewItem(val user: String, val date: Date?, val action: () -> Unit) : ViewItem(R.layout.leave_group_chat_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<LeaveGroupChatCellBinding>(view)
            ?: LeaveGroupChatCellBinding.bind(view)

        binding.leaveGroupRootView.setOnClickListener { action() }

        // A null date leaves the time part of the text empty.
        val dateString = if (date != null) {
            DateHelper.basicDateTimeFormat(view.context, date)
        } else {
            ""
        }
        val fullText = String.format(
            view.context.getString(R.string.group_chat_created_by_user_at_time),
            user,
            dateString
        )

        val spannable = SpannableStringBuilder(fullText)
        // The bold range covers the first place the name appears, e.g. in "Created by Ana" it
        // starts at 11 and ends at 14.
        val start = fullText.indexOf(user)
        val end = start + user.length

        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.infoLabel.text = spannable
    }
}
