/*
 * Binds the row that sums up who is attending an event. A plural count phrase and a status phrase
 * are joined into one string. The count phrase is set in bold, and the preview users' profile
 * image URLs go to the avatar view together with the total count. Any tap on the container runs
 * the supplied action.
 */
package com.dranotra.mobile.app.module.events.cells

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.EventDetailsAttendingViewItemBinding

class UsersAttendingViewItem(private val noOfUsers: Int, private val usersPreview: List<User>, private val isPastEvent: Boolean, private val action: () -> Unit): ViewItem(R.layout.event_details_attending_view_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<EventDetailsAttendingViewItemBinding>(view) ?: EventDetailsAttendingViewItemBinding.bind(view)

        // The plural form is chosen by noOfUsers, and the same number fills the format argument,
        // so the count and the wording agree.
        val textAttending = String.format(view.context.resources.getQuantityString(R.plurals.attending_colleagues_label, noOfUsers), noOfUsers)
        // Past events use one fixed string, while upcoming ones pick a plural form from noOfUsers.
        val textStatus = when (isPastEvent) {
            true -> view.context.resources.getString(R.string.attended_status_label)
            else -> view.context.resources.getQuantityString(R.plurals.attending_status_label, noOfUsers)
        }

        val fullString = "$textAttending $textStatus"
        val spannable = SpannableStringBuilder(fullString)
        // fullString begins with textAttending, so startIndex is 0. For example, if textAttending
        // is 12 characters long, the bold span covers indices 0 to 12 and leaves the space and
        // status plain.
        val startIndex = fullString.indexOf(textAttending, 0, true)
        val endIndex = startIndex + textAttending.length
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text inserted at either edge.
        spannable.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.goingText.text = spannable

        // The total count is passed separately from the preview list, so it need not equal
        // usersPreview.size.
        binding.usersPreview.setupProfiles(usersPreview.map { it.profileImageUrl }.toMutableList(), noOfUsers)

        binding.container.setOnClickListener{
            action()
        }
    }
}
