/*
 * Holds the fixed display data of one chat message plus a few mutable row flags; the displayed
 * time is derived once from the date.
 */
package com.dranotra.mobile.app.module.chat

import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import java.util.Date

/**
 * What one chat message row shows. The grouping flags and the reply expansion change while the row
 * is on screen; everything else is fixed when the message is rendered.
 */
class MessageViewModel(
    val profileImage: String?,
    val message: String?,
    val date: Date,
    val isReceived: Boolean,
    val attachmentViewModels: List<AttachmentViewModel>,
    val documentViewModels: List<AttachmentViewModel>,
    val id: String,
    var isSameAsPreviousUser: Boolean,
    var isSameAsSubsequentUser: Boolean,
    val replyToUserName: String?,
    val replyToMessage: String?,
    val replyToDeleted: Boolean,
    val fullName: String,
    val authorId: String,
    val initials: String,
    val isSeen: Boolean,
    val isDeleted: Boolean,
    val isForwarded: Boolean,
    val reactions: List<MessageReaction>,
    val searchQuery: String? = null
) {
    /**
     * Starts collapsed for every new instance, so rebuilding the model loses an expanded state.
     */
    var isReplyExpanded = false

    /**
     * Formatted once here; the row reads this string and never reformats date.
     */
    val time: String = DateHelper.getFormattedTime(date)
}
