/*
 * Describes one help row with an icon resource, a title and a click action, bound into the
 * help_link_row layout by the list adapter.
 */
package com.dranotra.mobile.app.module.app_intro.help

import android.graphics.PorterDuff
import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.HelpLinkRowBinding

class HelpLink(
    val icon: Int,
    val title: String,
    val action: () -> Unit
): ViewItem(R.layout.help_link_row) {
    private lateinit var binding: HelpLinkRowBinding

    override fun bind(view: View) {
        val binding = HelpLinkRowBinding.bind(view) ?: return
        this.binding = binding

        // SRC_IN keeps the icon's shape but paints it in the link color, so it matches the title.
        binding.linkIcon.setColorFilter(ColorUtil.getLinkColor(), PorterDuff.Mode.SRC_IN)
        binding.linkTitle.setTextColor(ColorUtil.getLinkColor())

        binding.linkIcon.setImageResource(icon)

        binding.linkTitle.text = title

        // The listener is set on every bind, so a recycled row always runs the action of the item
        // it now shows.
        binding.linkContainer.setOnClickListener {
            this.action.invoke()
        }
    }
}
