/*
 * Picks the date a chat entry is dated by: the createdAt of a wrapped MessageObject or
 * ConversationActivityRawData. Any other source, or a null date, falls back to the wrapper's own
 * createdAt.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.chat.MessageObject
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.module.chat.ConversationActivityRawData
import java.util.Date

fun FAObject<*>.getChatMessageDate(): Date {
    val date = when (val data = this.source) {
        is MessageObject -> data.createdAt
        is ConversationActivityRawData -> data.createdAt
        else -> null
    }
    return date ?: this.createdAt
}

/**
 * Gives Java callers the same lookup under the name chatMessageDateOf.
 */
@JvmName("chatMessageDateOf")
fun getChatMessageDate(faObject: FAObject<*>): Date = faObject.getChatMessageDate()
