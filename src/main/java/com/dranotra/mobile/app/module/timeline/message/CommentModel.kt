/*
 * Converts a raw `Comment` plus its author, related users and translation settings into the fields
 * the comment views read. The constructor copies timestamps, text and like state, takes attachment
 * details from the first attachment only, and decides once whether translation is offered. Deleted
 * and edited states are derived from `deletedAt` and `updatedAt` on every read.
 */
package com.dranotra.mobile.app.module.timeline.message

import com.dranotra.mobile.app.data.model.timeline.Comment
import com.dranotra.mobile.app.data.model.timeline.TranslationStatus
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateDifference
import java.util.Date

class CommentModel(comment: Comment, user: User, users: List<User>, translationLanguage: Language?, hasFeedTranslation: Boolean) {

    var commentId: String
    var commentMessage: String

    /**
     * Not set by the constructor; stays null until assigned from outside.
     */
    var translatedMessage: String? = null

    var isGif: Boolean
    var attachmentURL: String? = null
    var attachmentAspectRatio: Float? = null

    lateinit var createdAt: Date
    var createdAtString: String?
    var createdBy: User
    var updatedAt: Date?
    var deletedAt: Date?
    private var deletedBy: String?

    var relatedUsers: List<User>

    var likesCount: Int
    var didLikeComment: Boolean

    /**
     * Keeps the message text as it was at construction, even if `commentMessage` changes later.
     */
    var originalMessage: String

    var editMessage: String = ""

    var canTranslateMessage: Boolean
    var translationLocale: String? = null
    var translationStatus: TranslationStatus? = null

    init {
        createdBy = user
        relatedUsers = users

        commentId = comment.id
        createdAt = comment.created_at
        updatedAt = comment.updatedAt
        deletedAt = comment.deletedAt
        createdAtString = comment.created_at_diff
        commentMessage = comment.message
        deletedBy = comment.deletedBy

        editMessage = comment.message

        likesCount = comment.likesCount
        didLikeComment = comment.hasLiked

        val attachment = comment.attachments

        // Only the first attachment counts. A URL is kept only for "image" or "gif"; a "video"
        // type leaves it null and `isGif` false.
        if (!attachment.isNullOrEmpty()) {
            val attachment0 = attachment[0]
            val isImage = attachment0.file_type == "image" || attachment0.file_type == "gif"
            attachmentURL = if (isImage) attachment0.path else null
            isGif = attachment0.file_type == "gif"

            // Width over height as a float, for example 1920×1080 gives about 1.78. It stays null
            // when metadata is missing.
            attachmentAspectRatio = attachment0.metaData?.let { it.width.toFloat() / it.height }
        } else {
            isGif = false
        }

        originalMessage = commentMessage

        val commentLanguage = comment.contentLanguage

        // Translation is offered only when the text is non-empty, feed translation is on, and both
        // languages are known and differ ignoring case. A comment in "en" with target locale "EN"
        // gives false.
        canTranslateMessage = commentMessage.isNotEmpty() && hasFeedTranslation && translationLanguage != null &&
                commentLanguage != null && !commentLanguage.equals(translationLanguage.locale, true)

        if (canTranslateMessage) {
            // The check above already guarantees `translationLanguage` is non-null here.
            translationLocale = translationLanguage!!.locale
            translationStatus = TranslationStatus.SHOW_TRANSLATION
        }
    }

    /**
     * Changes only `deletedBy`; `isDeleted` still depends on `deletedAt` alone.
     */
    fun setDeletedBy(userId: String) {
        this.deletedBy = userId
    }

    val isDeleted get() = deletedAt != null
    /**
     * A deleted comment never reports as edited, even when `updatedAt` is set.
     */
    val isEdited get() = updatedAt != null && !isDeleted

    /**
     * Returns "" when never updated; otherwise gives the short difference between `updatedAt` and
     * now.
     */
    fun getUpdatedAtString(): String {
        val updatedAt = updatedAt ?: return ""

        return DateDifference.getShortDateDifferenceAsString(updatedAt, Date())
    }

    fun getDeletedAtString(): String {
        val deletedAt = deletedAt ?: return ""

        return DateDifference.getShortDateDifferenceAsString(deletedAt, Date())
    }

}
