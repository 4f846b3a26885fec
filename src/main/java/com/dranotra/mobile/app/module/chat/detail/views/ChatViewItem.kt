package com.dranotra.mobile.app.module.chat.detail.views

import androidx.annotation.LayoutRes
import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * A row of the conversation list: a message, a date header or a group activity line. The id lets
 * the adapter find the row again to replace or skip it.
 */
abstract class ChatViewItem(val id: String, @LayoutRes resource: Int) : ViewItem(resource) {

    override fun id(): String? = id
}
