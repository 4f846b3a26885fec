/*
 * Describes one composer chip: a tinted, clickable pill with optional start and end icons and a
 * label taken from a date, a string resource or a plain string. Owners change its fields with
 * updateItem() and then have the view rebound, since bind() reads every field again each time and
 * sets the listener, colors, text and both icons.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.content.res.ColorStateList
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.AttachmentComposerChipItemBinding

import java.util.Date

class ChipItem(

        val type: ChipType,

        private var startIconRes: Int = 0,
        var titleRes: Int = 0,
        var title: String? = null,
        private var endIconRes: Int = 0,
        var themed: Boolean = false,
        private var date : Date? = null,

        val action: () -> Unit
) : ViewItem(R.layout.attachment_composer_chip_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentComposerChipItemBinding>(view)
                ?: AttachmentComposerChipItemBinding.bind(view)

        // Themed chips use the app main color and others use gray; the same color tints the
        // background, the text and both icons.
        val mainColor = if (themed) ColorUtil.getMainColor()
        else ContextCompat.getColor(view.context, R.color.gray)

        binding.contentContainer.setOnClickListener { action() }
        binding.contentContainer.backgroundTintList = ColorStateList.valueOf(mainColor)

        binding.title.setTextColor(mainColor)

        // A date takes priority over any title: the day-date-month text, the time_at string and
        // the hour-minute text are joined by single spaces.
        if(date != null){
            val dateFormat = DateHelper.getFormattedDate(date!!, DateHelper.DAY_DATE_MONTH_FORMAT)
            val timeFormat = DateHelper.getFormattedDate(date!!, DateHelper.HOUR_MINUTE_FORMAT)
            binding.title.text = String.format("%s %s %s", dateFormat, view.context.resources.getString(R.string.time_at), timeFormat)

        } else {
            // A nonzero titleRes wins and is resolved into title, so after a bind title holds the
            // text shown.
            title = if (titleRes != 0) view.context.getString(titleRes) else title
            binding.title.text = title
        }


        binding.startIcon.setColorFilter(mainColor)
        // A resource of 0 hides the icon rather than leaving an empty slot.
        if (startIconRes == 0)
            binding.startIcon.visibility = View.GONE
        else {
            binding.startIcon.visibility = View.VISIBLE
            binding.startIcon.setImageResource(startIconRes)
        }

        binding.endIcon.setColorFilter(mainColor)
        if (endIconRes == 0)
            binding.endIcon.visibility = View.GONE
        else {
            binding.endIcon.visibility = View.VISIBLE
            binding.endIcon.setImageResource(endIconRes)
        }
    }

    fun updateItem(titleRes: Int = 0, title: String? = null, startIconRes: Int, endIconRes: Int, themed: Boolean, date: Date? = null) {
        this.titleRes = titleRes
        this.title = title

        // A startIconRes of 0 keeps the current start icon, while endIconRes, themed and date are
        // always replaced, so leaving date out clears it.
        if (startIconRes != 0)
            this.startIconRes = startIconRes

        this.endIconRes = endIconRes
        this.themed = themed
        this.date = date
    }

    enum class ChipType {
        SCHEDULE, COMMENT, GROUP
    }
}
