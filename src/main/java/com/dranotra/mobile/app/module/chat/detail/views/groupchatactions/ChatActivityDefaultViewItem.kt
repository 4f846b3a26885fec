/*
 * Base for group-chat activity rows: it forwards the id and layout to `ChatViewItem` and adds a
 * nullable, settable date.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import androidx.annotation.LayoutRes
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import java.util.Date

abstract class ChatActivityDefaultViewItem(id: String, @LayoutRes resourceId: Int) : ChatViewItem(id, resourceId) {

    var date: Date? = null

}
