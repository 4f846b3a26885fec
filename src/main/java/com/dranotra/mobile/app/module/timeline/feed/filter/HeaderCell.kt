/*
 * Renders a section header row in the filter list, showing a title and a sub-header line.
 */
package com.dranotra.mobile.app.module.timeline.feed.filter

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.TimelineFilterSectionHeaderBinding

/**
 * Header view cell
 *
 */
class HeaderCell(private val name: String? = null, private val subHeader : String = "", @StringRes private val nameRes: Int = 0) : ViewItem(R.layout.timeline_filter_section_header) {
    override fun bind(view: View) {
        // Reuses an existing binding on a recycled view and creates one otherwise.
        val binding = DataBindingUtil.findBinding<TimelineFilterSectionHeaderBinding>(view)
            ?: TimelineFilterSectionHeaderBinding.bind(view)

        // Uses name first, then the nameRes string, and shows empty text when neither is given.
        binding.channelName.text = name ?: if (nameRes != 0) {
            view.context.getString(nameRes)
        } else {
            ""
        }
        binding.channelCount.text = subHeader

        // The tag is null when the title came from nameRes.
        view.tag = name

    }
}
