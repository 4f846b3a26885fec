/*
 * Binds one comment row of a post's comment list: avatar, name, body with clickable mentions, an
 * optional image or GIF preview, and a footer with the date, likes and translation. The item is
 * built with all its data fixed. bind fills the row's views from that data and sends every tap to
 * the CommentActions its owner supplied. The only state kept between calls is the plain text of
 * the mention-formatted body. bind stores it, and it is read later when the translation label is
 * tapped.
 */
package com.dranotra.mobile.app.module.timeline.message

import android.content.res.Resources
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.model.timeline.TranslationStatus
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.CommentViewItemBinding
import com.dranotra.mobile.app.module.timeline.TextHelper

import java.util.Date

/**
 * commentLevel only picks the side padding used to size the attachment preview: 0 for a top-level
 * comment, any other value for a nested one. When deleted is true it overrides the content: the
 * body shows a deleted notice and the attachment is hidden.
 */
class CommentViewItem(
        val commentId: String,
        private val profileImageURL: String?,
        val initials: String,
        val userId: String,
        private val commentTitle: String,
        private val commentBody: String? = null,
        private val relatedUsers: List<User>,
        private val attachmentURL: String? = null,
        private val attachmentAspectRatio: Float? = null,
        private val attachmentIsGif: Boolean,
        private val commentLevel: Int,
        private val edited: Boolean = false,
        private val deleted: Boolean = false,
        private val dateModified: Date,
        private val hasLiked: Boolean = false,
        private val noOfLikes: Int,
        private val canTranslate: Boolean = false,
        private val translationStatus: TranslationStatus? = null,
        private val actions: CommentActions,

) : ViewItem(R.layout.comment_view_item) {
    /**
     * Plain-text copy of the body after mentions are applied. It stays null when the body is empty
     * or the comment is deleted, and then tapping the translation label does nothing.
     */
    private var textWithMentions: String? = null
    override fun bind(view: View) {

        // Falls back to the generated binding class if DataBindingUtil returns null, so binding is
        // never null below.
        var binding = DataBindingUtil.bind<CommentViewItemBinding>(view)
        if (binding == null) {
            binding = CommentViewItemBinding.bind(view)
        }

        AvatarImageLoaderView.showAvatar(binding.commentProfilePicture, initials, profileImageURL)
        binding.commentProfilePicture.setOnClickListener { actions.didClickProfileImage() }
        binding.commentTitle.setOnClickListener { actions.didClickProfileImage() }
        binding.commentTitleNoBody.setOnClickListener { actions.didClickProfileImage() }

        // The result of didLongClick is returned as the listener's consumed flag; true marks the
        // long press as handled.
        binding.commentProfilePicture.setOnLongClickListener { actions.didLongClick() != false }
        binding.commentContainer.setOnLongClickListener { actions.didLongClick() != false }
        binding.commentTitleNoBody.setOnLongClickListener { actions.didLongClick() != false }
        binding.commentTitle.setOnLongClickListener { actions.didLongClick() != false }
        binding.commentBody.setOnLongClickListener { actions.didLongClick() != false }

        // An empty or null body on a live comment shows only the title, without the bubble. A
        // deleted comment always gets the bubble, with the deleted notice as its body.
        if (commentBody.isNullOrEmpty() && !deleted) {
            binding.commentTitleNoBody.visibility = View.VISIBLE
            binding.commentBubble.visibility = View.GONE
            binding.commentTitleNoBody.text = commentTitle
        } else {
            binding.commentTitleNoBody.visibility = View.GONE
            binding.commentBubble.visibility = View.VISIBLE
            binding.commentTitle.text = commentTitle

            if (deleted) {
                binding.commentBody.setText(R.string.user_has_deleted_his_message)
            } else {
                // Mentions of relatedUsers become clickable spans; a tap passes the mentioned
                // user's id to didClickMention.
                val textWithMentions: Spannable = TextHelper.applyMentionsToString(commentBody, relatedUsers) { userId -> actions.didClickMention(userId) }
                this.textWithMentions = textWithMentions.toString()

                binding.commentBody.text = textWithMentions
                // Without LinkMovementMethod the TextView would not deliver taps to the mention
                // spans.
                binding.commentBody.movementMethod = LinkMovementMethod.getInstance()
            }

            val bodyColor = if (deleted) R.color.gray else R.color.fa_textcolor
            binding.commentBody.setTextColor(ContextCompat.getColor(view.context, bodyColor))
        }

        if (attachmentURL != null && !deleted) {
            // A missing or zero ratio becomes 0.5, because a ratio of 0 would give a zero-width
            // preview.
            val aspectRatio = attachmentAspectRatio?.let { if (it == 0f) 0.5f else it } ?: 0.5f
            // Nested comments are indented further, so more dp is taken off the screen width: 104
            // instead of 72.
            val originalPadding = if (commentLevel != 0) 104f else 72f
            val paddingPx = ScreenUtils.dpToPx(originalPadding, view.context)
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            // Preview height is a fixed share of the free screen width; its width follows the aspect ratio
            val width = (screenWidth - paddingPx) * 0.528f
            // Example: a 1080 px screen with 72 dp padding at density 3 (216 px) gives (1080 -
            // 216) * 0.528 = 456 px for the height, and a ratio of 0.5 gives 228 px for the width.
            val modifyImageHeight = (width * aspectRatio)

            binding.commentAttachmentPreview.layoutParams.also { params -> params.apply { height = width.toInt(); this.width = modifyImageHeight.toInt() } }
            binding.commentAttachmentPreview.invalidate()

            binding.commentAttachmentContainer.visibility = View.VISIBLE
            // GIFs are loaded straight from their URL as animated GIFs, with the GIPHY watermark
            // shown. Other images go through GlideSignedUrl and are center-cropped. Both show the
            // broken-image placeholder on failure and cross-fade in over 200 ms.
            if (attachmentIsGif) {
                binding.giphyWatermark.visibility = View.VISIBLE
                val drawable = Glide.with(view.context).asGif().load(attachmentURL)
                drawable.error(R.drawable.broken_image_placeholder).transition(DrawableTransitionOptions.withCrossFade(200)).into(binding.commentAttachmentPreview)
            } else {
                binding.giphyWatermark.visibility = View.GONE
                val drawable = Glide.with(view.context).load(GlideSignedUrl(attachmentURL)).centerCrop()
                drawable.error(R.drawable.broken_image_placeholder).transition(DrawableTransitionOptions.withCrossFade(200)).into(binding.commentAttachmentPreview)
            }
            binding.commentAttachmentPreview.setOnLongClickListener { actions.didLongClick() != false }
            binding.commentAttachmentPreview.setOnClickListener { actions.didClickAttachment() }
        } else {
            binding.commentAttachmentContainer.visibility = View.GONE
        }

        val formattedDateString: String = DateHelper.formatDate(view.context, dateModified)

        binding.commentExtraInfoView.setup(
                formattedDate = formattedDateString,
                edited = edited,
                deleted = deleted,
                hasLiked = hasLiked,
                noOfLikes = noOfLikes,
                withTranslation = canTranslate,
                actions = object : CommentExtraInfoView.Actions {
                    override fun onLikeClicked() = actions.didClickLike()
                    override fun onLikeCountClicked() = actions.didClickLikeCount()
                    // Translation is requested only once bind has stored a body text in
                    // textWithMentions.
                    override fun onTranslateLabelClicked() {
                        textWithMentions?.let { text -> actions.didClickTranslationLabel(text) }
                    }
                }
        )
        // The label follows translationStatus: LOADING and SHOW_ORIGINAL have their own text, and
        // null or any other status offers to show the translation.
        if (canTranslate) {
            binding.commentExtraInfoView.setTranslationLabel(
                    when (translationStatus) {
                        TranslationStatus.LOADING -> R.string.timeline_card_translation_loading
                        TranslationStatus.SHOW_ORIGINAL -> R.string.timeline_card_translation_original
                        else -> R.string.timeline_card_translation_show
                    }
            )
        }
    }

    /**
     * Callbacks for every tap the row handles. The Boolean from didLongClick becomes the return
     * value of each long-click listener.
     */
    interface CommentActions {
        fun didClickAttachment()
        fun didClickProfileImage()
        fun didClickLike()
        fun didClickLikeCount()
        fun didLongClick(): Boolean
        fun didClickMention(userId: String)
        fun didClickTranslationLabel(textWithMentions: String)
    }
}
