/*
 * Editable poll answer row capped at 250 characters. It keeps the typed text in the text property,
 * so the value survives recycling and is restored on the next bind. bind swaps in a fresh
 * TextWatcher and shows a remaining-character counter and a tinted background while focused. It
 * forwards focus changes and remove taps to actions. The field and remove button captured in bind
 * back the focus methods and showRemoveIcon, which change no view before the first bind.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.PollAnswerInputItemBinding

class PollAnswerInputItem(var text: String = "", var showCloseBtn: Boolean = false, val actions: PollAnswerInputActions) : PollComposerViewItem(R.layout.poll_answer_input_item)  {

    private var inputField: EditText? = null
    private var removeBtn: ImageView? = null
    private var textWatcher: TextWatcher? = null

    companion object {
        private const val MAX_NO_OF_CHARACTERS = 250
    }

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<PollAnswerInputItemBinding>(view) ?: PollAnswerInputItemBinding.bind(view)

        binding.answerInputField.maxLength(MAX_NO_OF_CHARACTERS)

        // Remove previous text watcher if one exists
        (binding.answerInputField.tag as? TextWatcher)?.let { textWatcher ->
            binding.answerInputField.removeTextChangedListener(textWatcher)
        }

        // Set existing text
        binding.answerInputField.setText(this.text)

        // Remaining count for the restored text; for example, a 40-character answer shows 210.
        binding.answerCharacterCount.text = ((MAX_NO_OF_CHARACTERS - (binding.answerInputField.text?.length ?: 0))).toString()

        binding.answerInputField.setCursorColor(view.context, ColorUtil.getButtonColor())
        binding.answerInputField.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.answerCharacterCount.visibility = View.VISIBLE
                binding.answerContainer.backgroundTintList = ColorStateList.valueOf(ColorUtil.getButtonColor())
                actions.onFieldFocused()
            } else {
                binding.answerCharacterCount.visibility = View.INVISIBLE
                binding.answerContainer.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.light_gray))
                actions.onFieldLostFocus()
            }
        }

        val textWatcher =  object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let { sequece ->
                    val length = sequece.length
                    // Mirrors every edit into text, which getInputText returns.
                    this@PollAnswerInputItem.text = s.toString()
                    binding.answerCharacterCount.text = ((MAX_NO_OF_CHARACTERS - length).toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {  }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        }

        // Attached only after setText, so restoring the saved text does not fire it. The tag lets
        // the next bind find and detach this watcher; otherwise a recycled field would keep
        // writing into the item it showed before.
        binding.answerInputField.addTextChangedListener(textWatcher)
        binding.answerInputField.tag = textWatcher

        binding.answerRemoveIcon.setOnClickListener {
            actions.onItemRemoved(this)
        }

        binding.answerContainer.setOnClickListener {
            binding.answerInputField.requestFocus()
        }

        // INVISIBLE keeps the icon's layout space, and disabling it stops taps while it is hidden.
        binding.answerRemoveIcon.visibility = if (showCloseBtn) View.VISIBLE else View.INVISIBLE
        binding.answerRemoveIcon.isEnabled = showCloseBtn

        inputField = binding.answerInputField
        removeBtn = binding.answerRemoveIcon
    }

    // Show/hide remove icon
    fun showRemoveIcon(shouldShow: Boolean) {
        // Stored so that a later bind applies the same state; the view updates are skipped while
        // no view is bound.
        this.showCloseBtn = shouldShow
        removeBtn?.visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
        removeBtn?.isEnabled = shouldShow
    }

    override fun isFocused(): Boolean = inputField?.hasFocus() ?: false

    override fun requestFocus() {
        inputField?.requestFocus()
    }

    override fun clearFocus() {
        inputField?.clearFocus()
    }

    override fun getInputText(): String = text

    /**
     * Reads the field rather than text, so it returns false before the first bind.
     */
    fun isNotEmpty(): Boolean = !inputField?.text.isNullOrEmpty()
}
