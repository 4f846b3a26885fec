/*
 * Shows a progress row whose spinner is tinted with the main colour from ColorUtil each time bind
 * runs; it passes null to CardViewItem where data cards pass their content.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ItemProcessBinding

class LoadingCard : CardViewItem(null, R.layout.item_process) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemProcessBinding>(view)
            ?: ItemProcessBinding.bind(view)

        binding.loadmoreProgress.indeterminateDrawable.setTint(ColorUtil.getMainColor())
    }
}
