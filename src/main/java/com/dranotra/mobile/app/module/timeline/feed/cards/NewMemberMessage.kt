/*
 * Renders a timeline card for a message into a possibly recycled view, filling in the author
 * avatar and name, the quoted message with markdown, links and mentions, the high-five and comment
 * counters, the seen statistics and the high-five icon. Every tap is forwarded to the
 * MessageCardActions callbacks with the view model, this card or an id, and the card keeps no
 * state of its own beyond what it is constructed with. bind overwrites or resets each view so that
 * no previous item's content survives reuse, and it calls feedItemRendered last. The more-actions
 * sheet is rebuilt on each tap, with options chosen from the permission flags in data.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ImageHelper
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemTimelineNewMemberMessageBinding
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel

class NewMemberMessage constructor(
    data: TimelineViewModel,
    model: Model,
    actions: MessageCardActions
) : TimelineCardViewItem(R.layout.item_timeline_new_member_message, data, model, actions) {

    override fun bind(view: View) {
        // An existing binding attached to the view is reused; a new one is created only the first
        // time this view is bound.
        val binding = DataBindingUtil.findBinding<ItemTimelineNewMemberMessageBinding>(view)
            ?: ItemTimelineNewMemberMessageBinding.bind(view)

        // A tap anywhere on the card that no inner listener handles opens the message through
        // messageClicked.
        view.setOnClickListener {
            actions.messageClicked(data)
        }

        // Avatar, avatar click and name are set from the creator name, and cleared when it is
        // missing so a recycled view does not keep the previous message's author.
        data.createdByName?.let { name ->
            AvatarImageLoaderView.showAvatar(
                binding.profileImageView,
                name,
                data.createdByProfileImage?.takeIf { it.isNotBlank() } ?: ""
            )
            binding.profileImageView.setOnClickListener {
                actions.didClickUser(data.createdById)
            }

            binding.userFullName.text = name
        } ?: run {
            // Even without a name, the profile image is still passed on, with null or blank
            // collapsed to "". Removing the click listener stops a reused view from opening the
            // previous author.
            AvatarImageLoaderView.showAvatar(binding.profileImageView, "", data.createdByProfileImage?.takeIf { it.isNotBlank() } ?: "")
            binding.profileImageView.setOnClickListener(null)
            binding.userFullName.text = ""
        }

        // Markdown is applied first, with the text wrapped in curly quotes, and mentions are laid
        // over that result. An empty message is still shown as just the two quotes; only null
        // hides the view.
        data.message?.let { message ->
            binding.message.text = TextHelper.applyMentionsToSpannableString(TextHelper.applyMarkdownToString("“$message”",
                view.context,
                object : TextHelper.LinkClickListener {
                    // validateURL can return null, in which case the tap does nothing. Otherwise
                    // the URL opens in a Custom Tab whose toolbar uses the main color.
                    override fun didClickLink(link: String) {
                        TextHelper.validateURL(link)?.let { url ->
                            val builder = CustomTabsIntent.Builder()
                            builder.setToolbarColor(ColorUtil.getMainColor())
                            builder.build().launchUrl(view.context, Uri.parse(url))
                        }
                    }
                }), data.relatedUsers, object : TextHelper.MentionListener {
                override fun didClickMention(id: String) {
                    actions.didClickMention(id)
                }
            })
            // Without LinkMovementMethod, the clickable link and mention spans would not receive
            // taps.
            binding.message.movementMethod = LinkMovementMethod.getInstance()
            binding.message.setLinkTextColor(ColorUtil.getLinkColor())
            binding.message.visibility = View.VISIBLE
        } ?: run {
            binding.message.visibility = View.GONE
        }

        // Only exactly 1 uses the singular string. Every other count, including 0, is formatted
        // into highFiveSub; for example, 3 fills the template with 3.
        when (data.highFives) {
            1 -> binding.messageFooter.highFiveCountTextView.text =
                view.context.getString(R.string.oneHighFiveSub)
            else -> {
                binding.messageFooter.highFiveCountTextView.text =
                    String.format(
                        view.context.getString(R.string.highFiveSub),
                        data.highFives
                    )
            }
        }
        // Same rule as high fives. The singular string goes through String.format with no
        // arguments.
        when (data.comments) {
            1 -> binding.messageFooter.commentCountTextView.text =
                String.format(view.context.getString(R.string.oneCommentSub))
            else -> binding.messageFooter.commentCountTextView.text =
                String.format(
                    view.context.getString(R.string.commentSub),
                    data.comments
                )
        }

        // With comments off, the container is only dimmed to 0.2 alpha and stays clickable; a tap
        // then opens the message instead of the comments.
        binding.messageFooter.placeCommentContainer.alpha = if (data.canComment) 1f else 0.2f
        binding.messageFooter.placeCommentContainer.setOnClickListener {
            if (data.canComment) actions.didClickComments(data) else actions.messageClicked(data)
        }

        // Comments seen read
        binding.messageFooter.commentSeenCountTextView.visibility = View.GONE
        // Both counters are hidden first, so a reused view that showed stats hides them. The read
        // counter is never made visible again in this card.
        binding.messageFooter.commentReadCountTextView.visibility = View.GONE

        // The seen count and its tap handler appear only for users allowed to see stats.
        if (data.canSeeStats) {
            binding.messageFooter.commentSeenCountTextView.visibility = View.VISIBLE

            binding.messageFooter.commentSeenCountTextView.text =
                String.format(view.context.getString(R.string.commentsSeenSub), data.seen)
            binding.messageFooter.commentSeenCountTextView.setOnClickListener {
                actions.didClickSeenCountText(data.messageId)
            }
        }

        // Highfive xml icon assignment
        val likeResId =
            if (data.liked) R.drawable.ic_highfive_filled else R.drawable.ic_highfive_outline
        // A liked message gets the filled icon in the main color; otherwise it gets the outline
        // icon tinted with highFiveTint.
        val likeColor =
            if (data.liked) ColorUtil.getMainColor() else ContextCompat.getColor(
                view.context,
                R.color.highFiveTint
            )
        binding.messageFooter.highFiveImage.setImageDrawable(
            ContextCompat.getDrawable(
                view.context,
                likeResId
            )
        )
        binding.messageFooter.highFiveImage.setColorFilter(likeColor)

        // The animation starts immediately on the current icon, alongside the toggle request,
        // whatever that request later does.
        binding.messageFooter.highFiveContainer.setOnClickListener {
            actions.toggleLikeForItem(this)
            ImageHelper.animateHighFive(binding.messageFooter.highFiveImage, null)
        }

        binding.moreButton.setOnClickListener {
            // messageDialog is a getter, so each tap builds a new sheet from the flags in data at
            // that moment.
            actions.showMessageActionDialog(messageDialog)
        }

        binding.messageFooter.highFiveCountTextView.setOnClickListener {
            actions.didClickHighfiveText(data.messageId)
        }

        // Reported only after every view above has been filled.
        actions.feedItemRendered(this)
    }

    /**
     * Each map key is a string resource id that serves both as the option label and as the value
     * handed back to onActionSelected. The value pairs an icon with an optional color.
     * mutableMapOf keeps insertion order: copy (always present), then edit, notifications,
     * comments and delete.
     */
    private val messageDialog: ActionSheetDialog
        get() {
            val dialog = ActionSheetDialog()
            val options = mutableMapOf<Int, Pair<Int, Int?>>()
            options[R.string.copy_text] = Pair(R.drawable.ic_copy_outline, null)
            if (data.canEdit) {
                options[R.string.bericht_wijzigen] = Pair(R.drawable.ic_edit_outline, null)
            }

            if (data.canMute) {
                // The label offers the opposite of the current state, so a muted message shows the
                // enable option.
                if (data.isMuted) {
                    options[R.string.actions_enable_notifications] =
                        Pair(R.drawable.ic_enable_notifications_outline, null)
                } else {
                    options[R.string.actions_disable_notifications] =
                        Pair(R.drawable.ic_disable_notifications_outline, null)
                }
            }

            if (data.canToggleComments) {
                // This also offers the opposite of the current state: when commenting is allowed,
                // the disable action is listed.
                if (data.canComment) {
                    options[R.string.message_composer_disable_comments_action] =
                        Pair(R.drawable.ic_chat_off_outline, null)
                } else {
                    options[R.string.message_composer_enable_comments_action] =
                        Pair(R.drawable.ic_chat_outline, null)
                }
            }

            if (data.canDelete) {
                // Delete is the only option given a color.
                options[R.string.bericht_verwijderen] =
                    Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
            }

            dialog.setUpDialog(
                titleRes = R.string.timeline_card_header_actions_title,
                items = options,
                dialogActions = object : ActionSheetDialog.DialogActions {
                    override fun onActionSelected(key: Int) {
                        // Keys are matched against the same resource ids used above. Edit passes
                        // true, and the comment toggles pass the target state: false for disable,
                        // true for enable.
                        when (key) {
                            R.string.bericht_wijzigen -> actions.didClickEditButton(data, true)
                            R.string.bericht_verwijderen -> actions.showDeleteDialog(this@NewMemberMessage)
                            R.string.actions_disable_notifications, R.string.actions_enable_notifications -> actions.didToggleNotifications(
                                this@NewMemberMessage
                            )
                            R.string.message_composer_disable_comments_action -> actions.didToggleComments(
                                this@NewMemberMessage,
                                false
                            )
                            R.string.message_composer_enable_comments_action -> actions.didToggleComments(
                                this@NewMemberMessage,
                                true
                            )
                            // The copied text is the raw message with mentions resolved, without
                            // the quotes or markdown used for display.
                            R.string.copy_text -> actions.didClickCopyTextButton(
                                TextHelper.applyMentionsToString(
                                    data.message,
                                    data.relatedUsers
                                ).toString()
                            )
                        }
                    }
                }
            )
            return dialog
        }
}
