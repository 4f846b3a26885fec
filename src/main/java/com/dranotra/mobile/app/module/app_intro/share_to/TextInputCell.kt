/*
 * A list row holding an editable field whose content is kept in text, so it is restored on each
 * bind. bind fills the field from text, then wires focus and text listeners that keep text current
 * and forward each event to TextInputCellActions. requestFocus, clearFocus and clearText act on
 * the most recently bound field and do nothing before the first bind.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.TextInputCellBinding

class TextInputCell(
    var text: String? = null,
    val actions: TextInputCellActions
) :
    ViewItem(R.layout.text_input_cell) {

    /**
     * Null until bind runs; after that it holds the binding of the last bound view.
     */
    var binding: TextInputCellBinding? = null
    /**
     * Records the caret position: the text length when focus is lost or cleared, and the selection
     * start after requestFocus.
     */
    private var lastFocusedPosition = 0

    interface TextInputCellActions {
        fun onFieldFocused()
        fun onFieldLostFocus()
        fun onTextChanged()
    }

    override fun bind(view: View) {
        binding = DataBindingUtil.findBinding(view) ?: TextInputCellBinding.bind(view)
        // The text is restored before the listeners are attached, so on a first bind this restore
        // is not reported through onTextChanged.
        binding?.inputField?.setText(text)
        // This only changes the cursor color
        binding?.inputField?.setCursorColor(
            view.context,
            ColorUtil.getButtonColor()
        )
        binding?.inputField?.let { field ->
            field.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    actions.onFieldFocused()
                } else {
                    lastFocusedPosition = binding?.inputField?.text?.length ?: 0
                    actions.onFieldLostFocus()
                }
            }

            field.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Keeps text in step with the field, so a later bind restores what the user
                    // typed.
                    text = s.toString()
                    actions.onTextChanged()
                }
            })
        }
    }

    fun isFocused() = binding?.inputField?.hasFocus() ?: false

    fun requestFocus() {
        if (!isFocused()) {
            binding?.inputField?.requestFocus()
        }
        // Moves the caret to the end; with 5 characters the selection is set to 5.
        binding?.inputField?.setSelection(binding?.inputField?.text?.length ?: 0)
        lastFocusedPosition = binding?.inputField?.selectionStart ?: 0
    }

    fun clearFocus() {
        lastFocusedPosition = binding?.inputField?.text?.length ?: 0
        binding?.inputField?.clearFocus()
    }

    fun clearText() {
        // clear() below fires afterTextChanged, which writes an empty string back into text, so a
        // bound cell ends with "" and an unbound one keeps null.
        text = null
        binding?.inputField?.text?.clear()
    }
}
