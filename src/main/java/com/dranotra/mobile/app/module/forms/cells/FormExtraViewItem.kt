/*
 * Shows one tappable row with an icon and a text, both given as resource ids, and runs `action`
 * when it is tapped.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.FormExtraViewItemBinding

class FormExtraViewItem(
    private val iconRes: Int,
    private val textRes: Int,
    private var lastItem: Boolean = false,
    val action: () -> Unit,
) : ViewItem(R.layout.form_extra_view_item) {

    override fun bind(view: View) {
        // Reuses the binding attached to a recycled view if there is one.
        val binding = DataBindingUtil.findBinding<FormExtraViewItemBinding>(view) ?: FormExtraViewItemBinding.bind(view)

        binding.icon.setImageResource(iconRes)
        binding.itemTitle.text = view.context.getString(textRes)

        // After setting the listener, the row gets a bottom margin of 8 dp only when `lastItem` is
        // true, and 0 otherwise.
        binding.itemContainer.setOnClickListener {
            action.invoke()
        }

        (binding.itemContainer.layoutParams as RecyclerView.LayoutParams).bottomMargin = ScreenUtils.dpToPx(if (lastItem) 8f else 0f, view.context)
    }
}
