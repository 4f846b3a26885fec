/*
 * Binds the editable status row: an emoji slot, a text input and a close button. The emoji and
 * text fields keep their values across binds, and bind rebuilds every listener from them.
 * setEmoji, clearEmoji, showCloseButton and clearFocus change the stored state and touch views
 * only once a binding exists. User actions are reported through the constructor callbacks, with
 * onTextChanged carrying both the text and the current emoji.
 */
package com.dranotra.mobile.app.module.more.status_settings.cells

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.StatusInputViewItemBinding

class StatusInputViewItem(
    private var emoji: String? = null,
    private var text: String? = null,
    private val textRes: Int? = null,
    val onTextChanged: ((text: String, emoji: String?) -> Unit),
    val emojiClicked: (() -> Unit),
    val closeAction: (() -> Unit),
    val onFocus: (() -> Unit),
    val onLoseFocus: (() -> Unit),
) :
    ViewItem(R.layout.status_input_view_item) {

    /**
     * Points at the view most recently bound. Methods called before the first bind update only the
     * fields.
     */
    lateinit var binding: StatusInputViewItemBinding

    companion object {
        private const val MAX_NO_OF_CHARACTERS = 10000
    }

    override
    fun bind(view: View) {
        binding = DataBindingUtil.findBinding(view)
            ?: StatusInputViewItemBinding.bind(view)

        // Drop the watcher left over from a previous bind of this recycled view
        binding.statusInput.tag?.let {
            binding.statusInput.removeTextChangedListener(it as TextWatcher)
        }

        // A resource id overrides any stored text on every bind.
        textRes?.let {
            text = view.context.getString(it)
        }

        // Text is set while no watcher is attached, so filling the field here does not fire
        // onTextChanged.
        binding.statusInput.setText(text)
        binding.statusInput.setCursorColor(
            view.context,
            ColorUtil.getButtonColor()
        )

        binding.statusInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                onFocus.invoke()
            else onLoseFocus.invoke()
        }

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                text?.let {
                    // Typing into a row that had neither emoji nor text assigns the fixed default
                    // emoji once. After that, text is non-null and this branch no longer applies.
                    if (emoji == null && this@StatusInputViewItem.text == null &&
                        it.toString().length > 0
                    ) {
                        setEmoji("\uD83D\uDCAC")
                    }

                    this@StatusInputViewItem.text = it.toString()

                    // The close button needs both an emoji and non-empty text here. At bind time
                    // it depends on the text alone.
                    showCloseButton(emoji != null && it.toString().isNotEmpty())

                    onTextChanged(it.toString(), emoji)
                }
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        binding.statusInput.addTextChangedListener(textWatcher)

        // The tag must hold only this watcher, because the next bind casts it to TextWatcher to
        // remove it.
        binding.statusInput.tag = textWatcher

        // Keep the parent list from taking over touches meant for the input
        binding.statusInput.setOnTouchListener { view, _ ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            // Returning false leaves the touch for the input itself to handle.
            false
        }

        // Exactly one of the placeholder icon and the emoji label is visible, chosen by whether an
        // emoji is set.
        binding.icon.visibility = if (emoji == null) View.VISIBLE else View.GONE
        binding.emojiLabel.visibility = if (emoji != null) View.VISIBLE else View.GONE
        binding.emojiLabel.text = emoji

        binding.emojiContainer.setOnClickListener {
            emojiClicked.invoke()
        }

        showCloseButton(!text.isNullOrEmpty())

        binding.closeBtn.setOnClickListener {
            closeAction.invoke()
        }
    }

    fun clearFocus() {
        if (::binding.isInitialized)
            binding.statusInput.clearFocus()
    }

    /**
     * Only the emoji slot changes. The close button keeps its current visibility until the next
     * text change or bind.
     */
    fun setEmoji(emojiChar: String) {
        emoji = emojiChar

        if (::binding.isInitialized) {
            binding.emojiLabel.visibility = View.VISIBLE
            binding.emojiLabel.text = emojiChar
            binding.icon.visibility = View.GONE
        }
    }

    /**
     * Any non-null text, even an empty string, falls back to the default emoji instead of showing
     * none.
     */
    fun clearEmoji() {
        if (text != null) {
            setEmoji("\uD83D\uDCAC")
        } else {
            emoji = null
            if (::binding.isInitialized) {
                binding.emojiLabel.visibility = View.GONE
                binding.icon.visibility = View.VISIBLE
            }
        }
    }

    fun showCloseButton(shouldShow: Boolean) {
        if (::binding.isInitialized)
            binding.closeBtn.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }
}
