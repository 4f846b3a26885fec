package com.dranotra.mobile.app.module.notification

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.NotificationHearderBinding
import java.util.Locale

/**
 * textRes is a string resource id, resolved against the view's context on every bind.
 */
class NotificationHeaderCell(private val textRes: Int) :
    ViewItem(R.layout.notification_hearder) {

    override fun bind(view: View) {
        // Reuses an existing binding on recycled views rather than binding the view again.
        val binding = DataBindingUtil.findBinding<NotificationHearderBinding>(view)
            ?: NotificationHearderBinding.bind(view)
        with(binding) {
            // Uppercased with the device locale.
            headerTitle.text = view.context.getString(textRes)
                .uppercase(Locale.getDefault())
        }
    }
}
