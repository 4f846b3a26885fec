/*
 * Renders one timeline message into the item_timeline_message layout and routes its controls to
 * MessageCardActions. bind finds or creates the data binding, then fills each section in turn:
 * link preview, author header, translation bar, timestamp, event label, body text, counters, photo
 * grid, poll, file list, click listeners, important-item footer and stats. Most sections set
 * visibility or listeners in both branches, so a view bound earlier for another message keeps none
 * of that message's state. The card passes itself to many actions callbacks. getMessageDialog
 * builds the menu sheet when the menu is tapped, and uses the same string resource ids as keys for
 * the options and for the selection handler.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.content.res.ColorStateList
import android.content.res.Resources
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ImageHelper
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.model.timeline.TranslationStatus
import com.dranotra.mobile.app.data.util.DateDifference
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ItemTimelineMessageBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.dranotra.mobile.app.module.timeline.common.FileAttachmentListAdapter
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.MediaViewModel
import com.dranotra.mobile.app.module.timeline.composer.PhotoGridViewModel
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridActions
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.polls.PollListAdapter
import com.dranotra.mobile.app.module.timeline.polls.PollListInterface
import com.dranotra.mobile.app.module.timeline.polls.PollOptionViewModel
import java.util.Date
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import org.apache.commons.lang3.StringUtils

/**
 * A card for one TimelineViewModel. shouldTrimMessageBody turns on the 350-character cut of the
 * body. isScheduled shows publishAt instead of the creation time and hides the footer.
 * searchQuery, when non-null, is highlighted in the author name, body and file list.
 */
class MessageCard(
    data: TimelineViewModel,
    model: Model,
    actions: MessageCardActions,
    val shouldTrimMessageBody: Boolean,
    val isScheduled: Boolean = false,
    val searchQuery: String? = null
) : TimelineCardViewItem(R.layout.item_timeline_message, data, model, actions) {

    /**
     * Sections are bound top to bottom. actions.feedItemRendered is called after the main
     * listeners are set but before the important-item footer and the stats labels are bound.
     */
    override fun bind(view: View) {
        // findBinding returns a binding already attached to this view.
        // ItemTimelineMessageBinding.bind runs only when there is none, so a view that is bound
        // again reuses its first binding.
        var binding = DataBindingUtil.findBinding<ItemTimelineMessageBinding>(view)
        if (binding == null) binding = ItemTimelineMessageBinding.bind(view)

        if (data.urlPreviewViewModel != null) {
            binding.linkPreviewLayout.root.visibility = View.VISIBLE

            // The click action reads data.urlPreviewViewModel.url again instead of using the
            // captured it, and opens it in a Custom Tab.
            data.urlPreviewViewModel?.let {
                // Toolbar of the Custom Tab is tinted with the main color, like the body links
                // further down.
                val clickAction = {
                    val builder = CustomTabsIntent.Builder()
                    builder.setToolbarColor(ColorUtil.getMainColor())
                    builder.build().launchUrl(view.context, Uri.parse(data.urlPreviewViewModel.url))
                }

                LinkPreviewViewItem(it, clickAction).bind(binding.linkPreviewLayout.root)
            }
        } else {
            binding.linkPreviewLayout.root.visibility = View.GONE
        }

        // The run block below runs only when createdByName is null. The let block ends in an
        // if/else statement, so it returns Unit and never falls through to run.
        data.createdByName?.let {
            AvatarImageLoaderView.showAvatar(binding.messageTop.userProfileImage, it, data.createdByProfileImage)

            when {
                // The avatar is clickable only for non-organisation messages with a non-blank
                // creator id. Otherwise its listener is cleared so an earlier listener does not
                // survive.
                !data.isOrganisationMessage && !StringUtils.isBlank(data.createdById) -> {
                    binding.messageTop.userProfileImage.setOnClickListener {
                        actions.didClickUser(data.createdById)
                    }
                }
                else -> {
                    binding.messageTop.userProfileImage.setOnClickListener(null)
                }
            }

            // Name only, optionally highlighted, when there is no createdIn text or the timeline
            // location is hidden.
            if (data.createdIn.isNullOrEmpty() || !data.showsTimelineLocation) {
                //Highlight users name
                binding.messageTop.userFullName.text = (searchQuery?.let { query -> TextHelper.highlightSpannableFromText(it, query) } ?: it)

            } else {
                // Builds name, then a space that the arrow ImageSpan replaces, then createdIn,
                // with each text part highlighted separately against searchQuery.
                val fullString = SpannableStringBuilder()
                //Highlight users name
                fullString.append(searchQuery?.let { query -> TextHelper.highlightSpannableFromText(it, query) } ?: it)

                //Subfix arrow
                fullString.append(" ")
                val image = ImageSpan(binding.messageTop.userFullName.context, R.drawable.ic_play_21dp)
                // The span covers only the space just appended. For a name "Ann", length becomes 4
                // after the space, so the span covers [3, 4).
                fullString.setSpan(image, fullString.length - 1, fullString.length, 0)

                //Highlight workplace name
                fullString.append(searchQuery?.let { query -> TextHelper.highlightSpannableFromText(data.createdIn, query) } ?: data.createdIn)

                binding.messageTop.userFullName.text = fullString
            }
        } ?: run {
            // With no author name the avatar gets an empty name, the click listener is cleared and
            // the name label is emptied.
            AvatarImageLoaderView.showAvatar(binding.messageTop.userProfileImage, "", data.createdByProfileImage)
            binding.messageTop.userProfileImage.setOnClickListener(null)
            binding.messageTop.userFullName.text = ""
        }

        // Translation bar: icon, divider and label all take the main color.
        if (data.canTranslateMessage) {
            binding.translationContainer.visibility = View.VISIBLE
            binding.translationSettingsIcon.setColorFilter(ColorUtil.getMainColor())
            binding.translationDotDivider.backgroundTintList = ColorStateList.valueOf(ColorUtil.getMainColor())
            binding.transitionLabel.setTextColor(ColorUtil.getMainColor())

            binding.translationSettingsIcon.setOnClickListener {
                actions.didClickTranslationSettings()
            }

            // SHOW_TRANSLATION lets a tap request the translation. LOADING removes the listener,
            // so taps do nothing until the status changes. Any other status shows the original
            // label, and a tap switches back.
            when (data.translationStatus) {
                TranslationStatus.SHOW_TRANSLATION -> {
                    binding.transitionLabel.text = view.context.resources.getString(R.string.timeline_card_translation_show)
                    binding.transitionLabel.setOnClickListener {
                        actions.didClickShowTranslationButton(this)
                    }
                }
                TranslationStatus.LOADING -> {
                    binding.transitionLabel.text = view.context.resources.getString(R.string.timeline_card_translation_loading)
                    binding.transitionLabel.setOnClickListener(null)
                }
                else -> {
                    binding.transitionLabel.text = view.context.resources.getString(R.string.timeline_card_translation_original)
                    binding.transitionLabel.setOnClickListener {
                        actions.didClickShowOriginalButton(this)
                    }
                }
            }
        } else {
            binding.translationContainer.visibility = View.GONE
        }

        if (isScheduled) {
            DateHelper.recentTimelineDateFormatter(data.publishAt, view.context.getString(R.string.time_at))
            binding.messageTop.messageTimeIcon.setColorFilter(ColorUtil.getMainColor())
            binding.messageTop.messageTimeLabel.setTextColor(ColorUtil.getMainColor())
            // Scheduled messages show publishAt in the distant format, tinted with the main color,
            // and hide the footer via showFooter(binding, false).
            binding.messageTop.messageTimeLabel.text = DateHelper.distantTimelineDateFormatter(data.publishAt, view.context.getString(R.string.time_at))
            showFooter(binding, false)
        } else {
            showFooter(binding)

            // Relative time from the breakdown. For example, minutesAgo 0 gives just_now.
            // minutesAgo 1 gives the single-minute string. minutesAgo 45 with hoursAgo 0 gives the
            // plural with 45. hoursAgo 5 with daysAgo 0 gives hours_ago. daysAgo 3 uses the recent
            // formatter, and daysAgo 7 or more uses the distant one.
            when {
                data.createdAtBreakDown != null -> binding.messageTop.messageTimeLabel.text = data.createdAtBreakDown?.let {
                    when {
                        it.minutesAgo < 1 -> view.context.getString(R.string.just_now)
                        it.hoursAgo < 1 -> {
                            // Math.rint rounds to the nearest whole value before the count is
                            // compared to 1 and formatted.
                            val value = Math.rint(it.minutesAgo.toDouble()).toInt()
                            if (value == 1)
                                view.context.getString(R.string.minutes_ago_single)
                            else
                                view.context.getString(R.string.minutes_ago_multiple, value)
                        }
                        it.daysAgo < 1 -> {
                            val value = Math.rint(it.hoursAgo.toDouble()).toInt()
                            view.context.getString(R.string.hours_ago, value)
                        }
                        it.daysAgo < 7 -> DateHelper.recentTimelineDateFormatter(data.createdAt, view.context.getString(R.string.time_at))
                        else -> DateHelper.distantTimelineDateFormatter(data.createdAt, view.context.getString(R.string.time_at))
                    }
                }
                // Without a breakdown, the text comes from the difference between createdAt and
                // the current time. With neither value, the label is emptied.
                data.createdAt != null -> binding.messageTop.messageTimeLabel.text = DateDifference.getDateDifferenceAsString(data.createdAt, Date())
                else -> binding.messageTop.messageTimeLabel.text = ""
            }
        }

        //Check if the card should have a label with event info in the card header
        if (data.timelineFilter.type == TimelineFilter.Type.EVENT) {
            // Only under the EVENT filter type are the bullet, icon and event label shown. Any
            // other filter hides all three.
            binding.messageTop.bulletLabel.visibility = View.VISIBLE
            binding.messageTop.messageLocationIcon.visibility = View.VISIBLE
            binding.messageTop.messageLocationLabel.visibility = View.VISIBLE
            binding.messageTop.messageLocationIcon.setImageResource(R.drawable.ic_message_card_event)
            binding.messageTop.messageLocationLabel.text = binding.messageTop.messageLocationLabel.context.getString(R.string.message_card_event_label)
        } else {
            binding.messageTop.bulletLabel.visibility = View.GONE
            binding.messageTop.messageLocationIcon.visibility = View.GONE
            binding.messageTop.messageLocationLabel.visibility = View.GONE
        }

        // A null or empty message hides the whole text container, and the read-more button is left
        // as it was.
        if (data.message.isNullOrEmpty()) {
            binding.messageTextContainer.visibility = View.GONE
        } else {
            var body = data.message

            // Trimming applies only to bodies longer than 350 characters. A 500-character body
            // becomes its first 350 characters plus the three_dots string, and read-more is shown.
            // A body of exactly 350 characters is left whole.
            if (data.message.length > 350 && shouldTrimMessageBody) {
                body = data.message.substring(0, 350) + view.context.getString(R.string.three_dots)
                binding.readMoreButton.visibility = View.VISIBLE
                binding.readMoreButton.setTextColor(ColorUtil.getLinkColor())

                binding.readMoreButton.setOnClickListener {
                    actions.didClickReadMoreButton(data)
                }
            } else {
                binding.readMoreButton.visibility = View.GONE
            }

            // Markdown runs first, then mentions are applied to its spannable, then the search
            // highlight is laid over the final text. A link tap opens only if validateURL returns
            // non-null. Otherwise nothing happens.
            val spannable = TextHelper.applyMarkdownToString(body, view.context) { identifier ->
                val validIdentifier = TextHelper.validateURL(identifier)
                validIdentifier?.let {
                    val builder = CustomTabsIntent.Builder()
                    builder.setToolbarColor(ColorUtil.getMainColor())
                    builder.build().launchUrl(view.context, Uri.parse(it))
                }
            }

            val mentioned = TextHelper.applyMentionsToSpannableString(spannable, data.relatedUsers) { identifier ->
                actions.didClickMention(identifier)
            }

            val highlighted = TextHelper.applySearchHighlightToSpannableString(mentioned, this@MessageCard.searchQuery)

            binding.message.text = highlighted
            binding.message.setLinkTextColor(ColorUtil.getLinkColor())
            // BetterLinkMovementMethod makes the link and mention spans respond to taps.
            binding.message.movementMethod = BetterLinkMovementMethod.getInstance()

            binding.messageTextContainer.visibility = View.VISIBLE
        }

        // Exactly 1 uses the singular string. 0 and every other count go through the formatted
        // string.
        when (data.highFives) {
            1 -> binding.messageFooter.highFiveCountTextView.text = view.context.getString(R.string.oneHighFiveSub)
            else -> binding.messageFooter.highFiveCountTextView.text = String.format(view.context.getString(R.string.highFiveSub), data.highFives)
        }

        // The count shows while commenting is allowed or comments exist. With comments disabled
        // and 0 comments the text is empty.
        if (data.canComment || data.comments > 0) {
            binding.messageFooter.commentCountTextView.text = String.format(view.context.getString(R.string.commentSub), data.comments)
        } else {
            binding.messageFooter.commentCountTextView.text = ""
        }

        // The liked state picks both the filled or outline icon and the main color or the
        // highFiveTint color.
        val imageId = if (data.liked) R.drawable.ic_highfive_filled else R.drawable.ic_highfive_outline
        val color = if (data.liked) ColorUtil.getMainColor() else ContextCompat.getColor(view.context, R.color.highFiveTint)
        binding.messageFooter.highFiveImage.setImageDrawable(ContextCompat.getDrawable(view.context, imageId))
        binding.messageFooter.highFiveImage.setColorFilter(color)

        // Uses the system display density, not the view's context. At density 2.0, 38 dp gives 76
        // px.
        fun dpToPx(dp: Int): Int {
            return Math.rint(dp * Resources.getSystem().displayMetrics.density.toDouble()).toInt()
        }

        // Widest the photo grid may be: full screen width minus 38 dp. For example, 1080 - 76 =
        // 1004 px at density 2.0.
        val maxImageWidth = Resources.getSystem().displayMetrics.widthPixels - dpToPx(38)

        // Each attachment becomes a MediaViewModel in the same order. The flag is true only for
        // FileType.Video.
        val model = PhotoGridViewModel(
            items = data.attachments
                .map {
                    MediaViewModel(
                        it.thumbUrl, it.fileUrl, it.fileType == FileType.Video, false,
                        width = it.width, height = it.height
                    )
                }
        )

        // On tap the attachments are rebuilt as AttachmentFile in the same order, so itemPosition
        // indexes the same file. Types other than Image and Video become UNKNOWN.
        val gridItem = PhotoGridItem(model, maxImageWidth, false, object : PhotoGridActions {
            override fun onItemClicked(itemPosition: Int) {
                val items: MutableList<AttachmentFile> = data.attachments
                        .map {
                            AttachmentFile(it.fileUrl, it.thumbUrl, when (it.fileType) {
                                FileType.Image -> AttachmentFile.AttachmentFileType.PHOTO
                                FileType.Video -> AttachmentFile.AttachmentFileType.VIDEO
                                else -> AttachmentFile.AttachmentFileType.UNKNOWN
                            })
                        }
                        .toMutableList()
                actions.showPhotoViewer(data.messageId, ArrayList(items), itemPosition)
            }
        })

        // A new adapter holding a single grid item is set on every bind. The item is added even
        // with no attachments, and the list is then hidden.
        val adapter = BasicRecyclerAdapter<PhotoGridItem>()

        binding.recyclerViewAttachment.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        binding.recyclerViewAttachment.adapter = adapter

        adapter.addAll(mutableListOf(gridItem))
        binding.recyclerViewAttachment.visibility = if (data.attachments.isNotEmpty()) View.VISIBLE else View.GONE

        //Poll list
        val pollModel = data.poll

        // In the card the poll is read-only: the question edit text is hidden and the question is
        // shown as plain text on a transparent background.
        pollModel?.let {
            binding.pollListComponent.pollQuestionEditText.visibility = View.GONE

            binding.pollListComponent.pollQuestionTextView.text = it.value
            binding.pollListComponent.pollQuestionTextView.visibility = View.VISIBLE
            binding.pollListComponent.pollQuestionTextView.setBackgroundColor(ContextCompat.getColor(view.context, R.color.float_transparent))

            // Only option clicks and result clicks are forwarded to actions. The value-change and
            // delete callbacks do nothing here.
            val pollListActions = object : PollListInterface {
                override fun pollOptionValueChanged(index: Int, value: String) {
                }

                override fun didClickPollOptionDelete(index: Int) {
                }

                override fun didClickPollOption(optionViewModel: PollOptionViewModel) {
                    actions.didClickPollOptionButton(this@MessageCard, optionViewModel)
                }

                override fun didClickPollResults(optionViewModel: PollOptionViewModel) {
                    actions.didClickShowPollResults(optionViewModel)
                }
            }

            val adapter = PollListAdapter(pollListActions)
            binding.pollListComponent.recyclerViewPoll.adapter = adapter
            binding.pollListComponent.recyclerViewPoll.layoutManager = LinearLayoutManager(view.context)

            adapter.setItems(it.options)
        }

        // The poll shows only if it exists and has options. A poll with zero options stays hidden
        // even though its question was set above.
        binding.pollListComponent.root.visibility = if (pollModel != null && pollModel.options.isNotEmpty()) View.VISIBLE else View.GONE

        //File Attachments
        binding.fileListComponent.root.visibility = if (data.fileAttachments.isNotEmpty()) View.VISIBLE else View.GONE

        // The file list adapter is rebuilt only when there are files. It reports the file type and
        // path together with the message id.
        if (data.fileAttachments.isNotEmpty()) {
            val adapter = FileAttachmentListAdapter(this.searchQuery) { fileType, filePath ->
                actions.didClickOpenAttachmentButton(fileType, filePath, data.messageId)
            }
            binding.fileListComponent.recyclerViewFileAttachment.adapter = adapter
            binding.fileListComponent.recyclerViewFileAttachment.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)

            adapter.setItems(data.fileAttachments)

            // With nested scrolling off, a fling on the inner list is left to the outer feed
            // instead of the inner list.
            ViewCompat.setNestedScrollingEnabled(binding.fileListComponent.recyclerViewFileAttachment, false)
        }

        ViewCompat.setNestedScrollingEnabled(binding.recyclerViewAttachment, false)

        // Event listeners

        //HighFiveImage button
        binding.messageFooter.highFiveContainer.setOnClickListener {
            // The animation starts right away, whatever the toggle results in.
            actions.toggleLikeForItem(this)
            ImageHelper.animateHighFive(binding.messageFooter.highFiveImage, null)
        }

        //View
        view.setOnClickListener {
            actions.messageClicked(data)
        }

        //Comment
        binding.messageFooter.placeCommentContainer.setOnClickListener {
            // With commenting off, a tap on the comment area opens the message instead. The area
            // is also dimmed to 0.2 alpha below.
            if (data.canComment) {
                actions.didClickComments(data)
            } else {
                actions.messageClicked(data)
            }
        }

        binding.messageFooter.commentCountTextView.setOnClickListener {
            actions.messageClicked(data)
        }

        binding.messageFooter.placeCommentContainer.alpha = if (data.canComment) 1f else 0.2f
        //Menu
        binding.messageTop.menuContainer.setOnClickListener {
            // The dialog is built on each tap, so its options reflect the flags in data at that
            // moment.
            actions.showMessageActionDialog(getMessageDialog())
        }
        //Highfive text
        binding.messageFooter.highFiveCountTextView.setOnClickListener {
            actions.didClickHighfiveText(data.messageId)
        }

        //items are now rendered
        actions.feedItemRendered(this)

        // Important items show the star. The mark-as-read footer shows only while the item is
        // unread.
        if (data.isImportant) {
            binding.messageTop.menuIconStar.visibility = View.VISIBLE
            if (!data.hasRead) {
                binding.buttonFooter.root.visibility = View.VISIBLE
                binding.buttonFooter.markAsReadButton.setOnClickListener {
                    actions.importantItemMarkAsRead(this)
                }
            } else {
                binding.buttonFooter.root.visibility = View.GONE
            }
        } else {
            binding.messageTop.menuIconStar.visibility = View.GONE
            binding.buttonFooter.root.visibility = View.GONE
        }

        // Both stat labels are hidden first, and then at most one is shown: the read count for
        // important items, or the seen count for the rest, only when canSeeStats.
        binding.messageFooter.commentSeenCountTextView.visibility = View.GONE
        binding.messageFooter.commentReadCountTextView.visibility = View.GONE

        if (data.canSeeStats) {
            if (data.isImportant) {
                binding.messageFooter.commentReadCountTextView.visibility = View.VISIBLE
                binding.messageFooter.commentReadCountTextView.text = view.context.getString(R.string.commentsReadSub).format(data.read)
                binding.messageFooter.commentReadCountTextView.setOnClickListener {
                    actions.didClickReadCountText(data.messageId)
                }
            } else {
                binding.messageFooter.commentSeenCountTextView.visibility = View.VISIBLE
                binding.messageFooter.commentSeenCountTextView.text = view.context.getString(R.string.commentsSeenSub).format(data.seen)
                binding.messageFooter.commentSeenCountTextView.setOnClickListener {
                    actions.didClickSeenCountText(data.messageId)
                }
            }
        }
    }

    /**
     * Footer and bottomSpace are exclusive. show=true shows the footer and hides the space, and
     * show=false does the reverse.
     */
    private fun showFooter(binding: ItemTimelineMessageBinding, show: Boolean = true) {
        binding.messageFooter.root.visibility = if (show) View.VISIBLE else View.GONE
        binding.bottomSpace.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * LinkedHashMap keeps insertion order, so options go to the dialog with copy first and delete
     * last. Keys are string resource ids, and values pair an icon with an optional color. Only the
     * delete option sets one.
     */
    private fun getMessageDialog(): ActionSheetDialog {
        val actionSheetDialog = ActionSheetDialog()
        var options: LinkedHashMap<Int, Pair<Int, Int?>> = LinkedHashMap()

        // Copy is the only option added unconditionally.
        options[R.string.copy_text] =  Pair(R.drawable.ic_copy_outline, null)

        if (data.canEdit) {
            options[R.string.bericht_wijzigen] = Pair(R.drawable.ic_edit_outline, null)
        }

        // Same condition as the mark-as-read footer button in bind.
        if (data.isImportant && !data.hasRead) {
            options[R.string.feed_message_mark_as_read] = Pair(R.drawable.ic_mark_as_read, null)
        }

        // Exactly one of the two notification options is added, depending on isMuted, and both go
        // to the same toggle.
        if (data.canMute) {
            if (data.isMuted) {
                options[R.string.actions_enable_notifications] = Pair(R.drawable.ic_enable_notifications_outline, null)
            } else {
                options[R.string.actions_disable_notifications] = Pair(R.drawable.ic_disable_notifications_outline, null)
            }
        }

        if (data.canMarkImportant) {
            if (data.isImportant) {
                options[R.string.mark_not_important_comment] = Pair(R.drawable.ic_mark_not_important, null)
            } else {
                options[R.string.mark_important_comment] = Pair(R.drawable.ic_mark_important, null)
            }
        }

        // The offered action is the reverse of the current state: disable while commenting is
        // allowed, enable otherwise.
        if (data.canToggleComments) {
            if (data.canComment) {
                options[R.string.message_composer_disable_comments_action] = Pair(R.drawable.ic_chat_off_outline, null)
            } else {
                options[R.string.message_composer_enable_comments_action] = Pair(R.drawable.ic_chat_outline, null)
            }
        }

        if (data.canDelete) {
            options[R.string.bericht_verwijderen] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
        }

        // The handler matches on the same string ids used as option keys. A key added without a
        // branch here would do nothing when selected.
        actionSheetDialog.setUpDialog(R.string.timeline_card_header_actions_title, null, null, null, items = options, null, null, null, object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.bericht_wijzigen -> {
                        actions.didClickEditButton(data)
                    }
                    R.string.bericht_verwijderen -> {
                        actions.showDeleteDialog(this@MessageCard)
                    }
                    R.string.actions_disable_notifications, R.string.actions_enable_notifications -> {
                        actions.didToggleNotifications(this@MessageCard)
                    }
                    R.string.mark_important_comment -> {
                        actions.didClickImportantButton(this@MessageCard, true)
                    }
                    R.string.mark_not_important_comment -> {
                        actions.didClickImportantButton(this@MessageCard, false)
                    }

                    R.string.copy_text -> {
                        // Copies the full message with mentions turned into a plain string, not
                        // the trimmed body shown in the card.
                        actions.didClickCopyTextButton(TextHelper.applyMentionsToString(data.message, data.relatedUsers).toString())
                    }

                    R.string.feed_message_mark_as_read -> {
                        actions.importantItemMarkAsRead(this@MessageCard)
                    }

                    R.string.message_composer_disable_comments_action -> {
                        actions.didToggleComments(this@MessageCard, false)
                    }

                    R.string.message_composer_enable_comments_action -> {
                        actions.didToggleComments(this@MessageCard, true)
                    }
                }
            }
        }, null, null)
        // The dialog is returned without being shown. The menu listener passes it to
        // actions.showMessageActionDialog.
        return actionSheetDialog
    }

}
