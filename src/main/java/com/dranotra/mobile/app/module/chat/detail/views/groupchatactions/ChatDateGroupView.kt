/*
 * Renders a date header row in the chat list. The header's id is the Date's `toString` text, and
 * `bind` writes a label from `groupschatFormattedDate` into the bound text view. The label is
 * chosen by calendar checks against the device's current time in the default time zone: today,
 * yesterday, an explicit date for older entries, or otherwise a weekday name.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.content.Context
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ItemChatDategroupViewBinding
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class ChatDateGroupView(val date: Date) : ChatViewItem(date.toString(), R.layout.item_chat_dategroup_view) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemChatDategroupViewBinding>(view) ?: ItemChatDategroupViewBinding.bind(view)
        binding.textviewChatDategroup.text = groupschatFormattedDate(date, view.context)
    }

    /**
     * The checks run in order, so today and yesterday win before the day-count test. Example: a
     * date three days back gets its weekday name. A date that `DateHelper.getDaysDifference`
     * places more than 6 days away shows as "d MMMM", with the year appended only when it falls in
     * another calendar year.
     */
    private fun groupschatFormattedDate(date: Date, context: Context): String {
        val calendar = Calendar.getInstance()
        calendar.time = date

        val currentDate = Calendar.getInstance()
        // Same calendar day one day back, so "yesterday" also works across month and year boundaries
        val yesterdayDate = Calendar.getInstance()
        yesterdayDate.add(Calendar.DAY_OF_YEAR, -1)
        return when {
            currentDate[Calendar.YEAR] == calendar[Calendar.YEAR] && currentDate[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR] -> {
                context.getString(R.string.today)
            }
            yesterdayDate[Calendar.YEAR] == calendar[Calendar.YEAR] && yesterdayDate[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR] -> {
                context.getString(R.string.yesterday)
            }
            DateHelper.getDaysDifference(Date(), date) > 6 -> {
                if (currentDate[Calendar.YEAR] == calendar[Calendar.YEAR]) {
                    DateHelper.getFormattedDate(date, "d MMMM")
                } else {
                    DateHelper.getFormattedDate(date, "d MMMM yyyy")
                }

            }
            else -> when (calendar[GregorianCalendar.DAY_OF_WEEK]) {
                GregorianCalendar.SUNDAY -> context.getString(R.string.sunday)
                GregorianCalendar.MONDAY -> context.getString(R.string.monday)
                GregorianCalendar.TUESDAY -> context.getString(R.string.tuesday)
                GregorianCalendar.WEDNESDAY -> context.getString(R.string.wednesday)
                GregorianCalendar.THURSDAY -> context.getString(R.string.thursday)
                GregorianCalendar.FRIDAY -> context.getString(R.string.friday)
                GregorianCalendar.SATURDAY -> context.getString(R.string.saturday)
                else -> {""}
            }
        }
    }
}
