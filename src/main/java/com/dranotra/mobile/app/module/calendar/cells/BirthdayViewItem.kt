/*
 * Binds a calendar row for the birthdays of one date, taken from a CalendarEventViewModel, with
 * the date labels filled by processDate. With exactly one user the row shows that user's avatar
 * and name, and a tap reports the user's id. Otherwise it shows a count label and a preview of
 * profile images, and a tap reports the whole list.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.BirthdayViewItemBinding
import com.dranotra.mobile.app.module.calendar.CalendarEventViewModel

class BirthdayViewItem(val viewModel: CalendarEventViewModel, val actions: BirthdayActions): CalendarEventViewItem(viewModel, R.layout.birthday_view_item) {

    override fun bind(view: View) {
        var binding = DataBindingUtil.findBinding<BirthdayViewItemBinding>(view)
        if (binding == null) {
            binding = BirthdayViewItemBinding.bind(view)
        }

        binding?.let {
            // Date
            val dateLabel = it.date
            val dayLabel = it.day
            processDate(dateLabel, dayLabel)

            // The users list must be non-null or this throws; an empty list falls to the multi
            // branch and shows a count of 0.
            val users = viewModel.users!!
            // Each branch sets all four visibilities, since a recycled view may still show the
            // other layout.
            if (users.size == 1) {
                it.avatar.visibility = View.VISIBLE
                it.name.visibility = View.VISIBLE
                it.usersPreview.visibility = View.GONE
                it.birthdaysLabel.visibility = View.GONE

                val user = users[0]
                AvatarImageLoaderView.showAvatar(it.avatar, user.initials, user.profileImageUrl)
                it.name.text = user.fullName

                it.backgroundView.setOnClickListener { actions.singleBirthdayClicked(user.id) }
            } else {
                it.avatar.visibility = View.GONE
                it.name.visibility = View.GONE
                it.usersPreview.visibility = View.VISIBLE
                it.birthdaysLabel.visibility = View.VISIBLE

                // The count fills the string's argument, so three users format the label with 3.
                it.birthdaysLabel.text = view.context.getString(R.string.no_birthdays_label, users.size)
                it.usersPreview.setupProfiles(users.map { item -> item.profileImageUrl }.toMutableList())

                it.backgroundView.setOnClickListener { actions.multiBirthdayClicked(users) }
            }
        }
    }

}
