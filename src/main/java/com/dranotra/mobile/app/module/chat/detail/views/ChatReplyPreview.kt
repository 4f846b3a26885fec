/*
 * Shows a quoted-message preview bar with the author name, a colored side bar and the message
 * text, plus a close button. setupData fills in the texts and the close handler; show and hide
 * slide and fade the container over 200 ms. Visibility switches to VISIBLE as showing starts and
 * to GONE only after hiding ends, so both fades stay visible.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ChatReplyPreviewBinding

class ChatReplyPreview : FrameLayout {

    private lateinit var binding: ChatReplyPreviewBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors chain here, so the layout is inflated exactly once whichever one
     * the framework calls.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(ctx: Context) {
        val layoutInflater =
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot true adds the inflated layout as this FrameLayout's child.
        binding = ChatReplyPreviewBinding.inflate(layoutInflater, this, true)
    }

    fun show() = showPreview()
    fun hide() = showPreview(false)

    fun setupData(
        authorName: String?,
        messageBody: String?,
        closeAction: (() -> Unit)? = null
    ) {
        // A null or empty author is shown as the "you" string, colored with the same
        // convertToColor used for reply labels in the message list.
        val userName = if (authorName.isNullOrEmpty()) {
            context.getString(R.string.chat_cell_you)
        } else {
            authorName
        }

        val color = userName.convertToColor()
        binding.previewReplyColoredBar.backgroundTintList = ColorStateList.valueOf(color)
        binding.previewReplyAuthorName.setTextColor(color)
        binding.previewReplyAuthorName.text = userName

        binding.previewReplyMessageBody.text = messageBody

        // Each setupData call replaces the listener; the close button runs the optional callback
        // and then hides the preview.
        binding.previewReplyCloseBtn.setOnClickListener {
            closeAction?.invoke()
            showPreview(false)
        }
    }

    private fun showPreview(showPreview: Boolean = true) {
        // Hiding slides the container down by its own height while fading out; if it has not been
        // laid out yet its height is 0, so it only fades.
        binding.previewReplyContainer.animate()
            .translationY(if (showPreview) 0f else binding.previewReplyContainer.height.toFloat())
            .alpha(if (showPreview) 1f else 0f)
            .setDuration(200)
            .withStartAction {
                if (showPreview) {
                    binding.previewReplyContainer.visibility = View.VISIBLE
                }
            }
            .withEndAction {
                if (!showPreview) {
                    binding.previewReplyContainer.visibility = View.GONE
                }
            }
            .start()
    }
}
