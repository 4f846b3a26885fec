package com.dranotra.mobile.app.module.chat.detail.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dranotra.mobile.app.databinding.UnreadChatBadgeLayoutBinding

/**
 * Scroll-down button over the conversation, with a badge counting the messages that arrived while
 * the list was scrolled up.
 */
class UnreadChatBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: UnreadChatBadgeLayoutBinding =
        UnreadChatBadgeLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private var counter = 0

    init {
        visibility = View.GONE
        showCounter()
    }

    fun setOnFabClickListener(callback: () -> Unit) {
        binding.fab.setOnClickListener { callback() }
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun incrementCounter() {
        counter += 1
        showCounter()
    }

    fun resetCounter() {
        counter = 0
        showCounter()
    }

    private fun showCounter() {
        binding.badge.text = counter.toString()
        binding.badge.visibility = if (counter > 0) View.VISIBLE else View.GONE
    }
}
