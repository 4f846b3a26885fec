/*
 * Provides an editable poll question cell that limits input to 250 characters and shows how many
 * remain. The item keeps its own copy of the text, updated by a TextWatcher, so rebinding and
 * getInputText return what the user typed even after the EditText has been recycled. The watcher
 * is stored in the field's tag so the next bind can detach it first. Focus changes show or hide
 * the counter, retint the container and are forwarded to PollQuestionActions. inputField remembers
 * the last bound EditText for the focus methods.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.PollQuestionInputItemBinding

/**
 * When set, the [EditText] will only accept text up to a maximum of [maxLength].
 */
fun EditText.maxLength(maxLength: Int) {
    // Assigning the array replaces any filters already set on the field, not just adds one.
    filters = arrayOf(InputFilter.LengthFilter(maxLength))
}

/**
 * The editable poll question. text is kept in step with the field so the value survives view
 * recycling.
 */
class PollQuestionInputItem(question: String?, val actions: PollQuestionActions) : PollComposerViewItem(R.layout.poll_question_input_item) {

    /**
     * A null question starts as empty text, so the counter first reads 250.
     */
    private var text: String = question ?: ""
    /**
     * Stays null until the first bind, and until then the focus methods do nothing.
     */
    private var inputField: EditText? = null

    companion object {
        private const val MAX_NO_OF_CHARACTERS = 250
    }

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<PollQuestionInputItemBinding>(view) ?: PollQuestionInputItemBinding.bind(view)

        binding.questionInputField.maxLength(MAX_NO_OF_CHARACTERS)

        (binding.questionInputField.tag as? TextWatcher)?.let { textWatcher ->
            binding.questionInputField.removeTextChangedListener(textWatcher)
        }

        // The previous watcher was detached just above, so this programmatic setText cannot write
        // this item's text into the item that owned the recycled view. The new watcher is attached
        // only afterwards, so this call doesn't trigger it either.
        binding.questionInputField.setText(this.text)
        // The counter shows the remaining characters, for example 250 − 40 = 210 for a
        // 40-character question.
        binding.questionCharacterCount.text = (MAX_NO_OF_CHARACTERS - text.length).toString()

        binding.questionInputField.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.questionCharacterCount.visibility = View.VISIBLE
                // When focused, the container takes the button color; when focus is lost it
                // returns to light gray.
                binding.questionContainer.backgroundTintList = ColorStateList.valueOf(ColorUtil.getButtonColor())
                actions.onFieldFocused()
            } else {
                binding.questionCharacterCount.visibility = View.INVISIBLE
                binding.questionContainer.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.light_gray))
                actions.onFieldLostFocus()
            }
        }

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // A null Editable leaves the stored text unchanged.
                    this@PollQuestionInputItem.text = it.toString()
                    binding.questionCharacterCount.text = (MAX_NO_OF_CHARACTERS - it.length).toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        }

        binding.questionInputField.addTextChangedListener(textWatcher)
        // Kept in the tag so the next bind of this view can remove exactly this watcher.
        binding.questionInputField.tag = textWatcher

        // A tap anywhere on the container moves focus into the field.
        binding.questionContainer.setOnClickListener {
            binding.questionInputField.requestFocus()
        }

        inputField = binding.questionInputField
    }

    /**
     * Returns false before the first bind.
     */
    override fun isFocused(): Boolean = inputField?.hasFocus() ?: false

    override fun requestFocus() {
        inputField?.requestFocus()
    }

    override fun clearFocus() {
        inputField?.clearFocus()
    }

    /**
     * Returns the stored copy, not the field's contents, so the value is available even when no
     * view is bound.
     */
    override fun getInputText(): String = text
}
