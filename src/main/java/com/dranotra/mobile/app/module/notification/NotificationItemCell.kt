package com.dranotra.mobile.app.module.notification

import android.view.View
import androidx.databinding.DataBindingUtil
import com.daimajia.swipe.SwipeLayout
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.NotificationCellBinding
import java.util.Date

/**
 * One notification row. Swiping it reveals mark read (or unread) and delete; a tap opens the
 * notification's source when it has one.
 */
class NotificationItemCell(
    val id: String,
    private val sourceId: String?,
    private val text: String,
    private val createdAt: Date,
    private val parentType: String?,
    val type: String,
    var read: Boolean,
    private val imageUrl: String?,
    private val initials: String,
    private val onClick: (sourceId: String, sourceType: String) -> Unit,
    private val onStartSwipe: () -> Unit,
    private val onMarkRead: (Boolean) -> Unit,
    private val onDelete: () -> Unit,
    private val onOverflow: () -> Unit
) : ViewItem(R.layout.notification_cell) {

    /**
     * The row's swipe layout from the last bind, so the list can close it when another row opens.
     */
    var swipeLayout: SwipeLayout? = null

    override fun id(): String = id

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<NotificationCellBinding>(view) ?: NotificationCellBinding.bind(view)
        swipeLayout = binding.swipe
        binding.swipe.close(false)

        AvatarImageLoaderView.showAvatar(binding.profileImageView, initials, imageUrl)
        binding.badgeImageView.visibility = View.GONE
        binding.messageTextView.text = text
        binding.dateTextView.text = DateHelper.formatDate(view.context, createdAt)
        binding.unreadBadge.visibility = if (read) View.INVISIBLE else View.VISIBLE

        // Only the action matching the read state is offered.
        binding.markReadLayout.visibility = if (read) View.GONE else View.VISIBLE
        binding.markUnreadLayout.visibility = if (read) View.VISIBLE else View.GONE

        // Listeners from an earlier bind are removed first, so a reused view only reports for the
        // notification it currently shows.
        binding.swipe.removeAllSwipeListener()
        binding.swipe.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onStartOpen(layout: SwipeLayout) {
                onStartSwipe()
            }

            override fun onOpen(layout: SwipeLayout) {}

            override fun onStartClose(layout: SwipeLayout) {}

            override fun onClose(layout: SwipeLayout) {}

            override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {}

            override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {}
        })

        binding.parentContainer.setOnClickListener {
            // A notification without a source has nothing to open.
            if (sourceId != null && parentType != null) onClick(sourceId, parentType)
        }
        binding.markReadLayout.setOnClickListener {
            binding.swipe.close(true)
            onMarkRead(true)
        }
        binding.markUnreadLayout.setOnClickListener {
            binding.swipe.close(true)
            onMarkRead(false)
        }
        binding.deleteLayout.setOnClickListener {
            binding.swipe.close(true)
            onDelete()
        }
        binding.overflowMenu.setOnClickListener { onOverflow() }
    }
}
