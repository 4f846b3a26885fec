package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import com.dranotra.mobile.app.R
import java.util.UUID

/**
 * Placeholder for a group activity this app version does not know; it shows an empty line.
 */
class UnknownActionViewItem : ChatActivityDefaultViewItem(UUID.randomUUID().toString(), R.layout.item_unknown_group_action) {
    override fun bind(view: View) {}
}
