/*
 * Renders a date header row in the birthday calendar list. It shows the icon and bold text only
 * when the date is today, and puts a resource-string prefix before the short date when one is
 * given.
 */
package com.dranotra.mobile.app.module.colleague.birthdaylist.cells

import android.graphics.Typeface
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ItemBirthdayCalendarlistHeaderBinding
import com.dranotra.mobile.app.module.colleague.birthdaylist.BirthdayListPresenter

class BirthdayCalendarHeaderView(val viewData: BirthdayListPresenter.BirthdayCalendarHeaderViewData) :
    ViewItem(R.layout.item_birthday_calendarlist_header) {

    override fun bind(view: View) {

        // Reuses a binding already attached to a recycled view, and only binds a new one when none
        // exists.
        val binding: ItemBirthdayCalendarlistHeaderBinding =
            DataBindingUtil.findBinding(view) ?: ItemBirthdayCalendarlistHeaderBinding.bind(view)
        val isToday = viewData.isToday

        val icon: Int

        val typeface: Int
        // Both values come from one flag, so the icon and the bold style always change together;
        // e.g. isToday=false gives GONE and NORMAL.
        if (isToday) {
            icon = View.VISIBLE
            typeface = Typeface.BOLD
        } else {
            icon = View.GONE
            typeface = Typeface.NORMAL
        }

        binding.birthdayCalendarHeaderIcon.visibility = icon
        binding.birthdayCalendarHeaderTextview.setTypeface(null, typeface)


        var dateText: String = viewData.dateShortString

        val resourceId: Int? = viewData.resourceDat

        // With no resource id the text is just the short date; otherwise the prefix and date are
        // joined with "・", e.g. prefix "P" and date "D" give "P・D".
        if (resourceId != null) {
            val prefix: String = view.context.getString(resourceId)
            dateText = "$prefix・$dateText"
        }

        binding.birthdayCalendarHeaderTextview.text = dateText

    }

}
