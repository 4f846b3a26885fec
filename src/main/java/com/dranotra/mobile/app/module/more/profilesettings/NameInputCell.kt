/*
 * A recycler cell that wraps a text input and keeps the typed text in the cell, so a recycled view
 * shows this cell's text again when it is rebound. bind reuses or creates the view binding and
 * swaps the previous text watcher, kept in the field's tag, for this cell's own watcher. It then
 * sets the hint colours, the cursor and the keyboard action, and links focus changes to the
 * divider colour, the hint padding and the optional callbacks. The public focus and text methods
 * act through the last bound binding and do nothing, or return false, null or "", before bind.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import android.R.attr.state_focused
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.NameInputCellBinding

class NameInputCell(
    private val hintRes: Int,
    private val onGainFocus: (() -> Unit)? = null,
    private val onLoseFocus: (() -> Unit)? = null,
    private val onTextChangedCallback: ((String) -> Unit)? = null
) : ViewItem(R.layout.name_input_cell) {

    // region Variables

    private var binding: NameInputCellBinding? = null
    /**
     * Cached text, written by setText and by this cell's watcher; bind puts it back into the
     * field, and it stays null until one of those runs.
     */
    private var text: String? = null

    // endregion

    // region Override methods

    override fun bind(view: View) {
        // A recycled view already carries its binding, so a new binding is only created the first
        // time a view is bound.
        val nonNullBinding = DataBindingUtil.findBinding<NameInputCellBinding>(view)
            ?: NameInputCellBinding.bind(view)
        this.binding = nonNullBinding
        nonNullBinding?.apply {
            (inputField.tag as TextWatcher?)?.let { inputField.removeTextChangedListener(it) }
            inputField.setText(text)

            textInputLayout.setHint(hintRes)
            // The first state matches when focused and gives the main colour; the negated
            // attribute matches every other state and gives gray.
            textInputLayout.setHintTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(state_focused),
                        intArrayOf(-state_focused)
                    ),
                    intArrayOf(
                        ColorUtil.getMainColor(),
                        ContextCompat.getColor(
                            view.context,
                            R.color.gray
                        )
                    )
                )
            )

            inputField.setCursorColor(view.context, ColorUtil.getMainColor())
            inputField.imeOptions = EditorInfo.IME_ACTION_DONE

            // Padding is recomputed from focus plus current text, so a field that holds text keeps
            // the raised layout after it loses focus.
            inputField.setOnFocusChangeListener { _, hasFocus ->
                updateHintPosition(
                    hasFocus,
                    !inputField.text.isNullOrEmpty()
                )
                divider.setBackgroundColor(
                    if (hasFocus) {
                        ColorUtil.getMainColor()
                    } else {
                        ContextCompat.getColor(view.context, R.color.light_gray_5)
                    }
                )

                // The callbacks run after the padding and divider are updated.
                if (hasFocus) {
                    onGainFocus?.let { it() }
                } else {
                    onLoseFocus?.let { it() }
                }


            }

            // The watcher from the previous bind of this view is removed above, so only this
            // cell's watcher updates the cache and fires the callback.
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    this@NameInputCell.text = editable?.toString()

                    // The callback gets the field's text as read back through the binding, not the
                    // cached value.
                    onTextChangedCallback?.let { it(getTextFromInput()) }
                }

            }
            inputField.addTextChangedListener(watcher)
            inputField.tag = watcher

            // Padding can only be measured once the layout has a height; until then the listener
            // returns true and stays registered.
            textInputLayout.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (textInputLayout.height > 0) {
                        textInputLayout.viewTreeObserver.removeOnPreDrawListener(this)
                        updateHintPosition(
                            inputField.hasFocus(),
                            !inputField.text.isNullOrEmpty()
                        )
                        // Returning false skips this frame, so the next draw already uses the
                        // corrected padding.
                        return false
                    }

                    return true
                }
            })
        }
    }

    // endregion

    // region Public methods

    fun giveFocus() {
        binding?.inputField?.requestFocus()
    }

    fun hasFocus(): Boolean {
        // False when no view is bound.
        return binding?.inputField?.hasFocus() == true
    }

    fun clearFocus() {
        binding?.inputField?.clearFocus()
    }

    fun getTextFromInput(): String {
        // Gives "" when unbound, whereas getText gives null.
        return binding?.inputField?.text?.toString() ?: ""
    }

    fun setText(text: String?) {
        this.text = text
        // A null argument only clears the cache and leaves the field's current text until the next
        // bind.
        text?.let { binding?.inputField?.setText(it) }
    }

    fun getText(): String? {
        return binding?.inputField?.text?.toString()
    }

    // endregion

    // region Private methods

    private fun updateHintPosition(hasFocus: Boolean, hasText: Boolean) {
        binding?.inputField?.apply {
            // Empty and unfocused: the bottom padding equals the field's offset from the layout
            // top. Any other case: 5 dp of top padding and none at the bottom.
            if (!hasFocus && !hasText) {
                setPadding(
                    0, 0, 0,
                    getTextInputLayoutTopSpace()
                )
            } else {
                setPadding(0, ScreenUtils.dpToPx(5f, context), 0, 0)
            }
        }
    }

    // Sums the top offsets from the input field up to the text input layout
    private fun getTextInputLayoutTopSpace(): Int {
        // The do-while counts inputField.top first and then each parent's top until the parent is
        // textInputLayout. For example, a field at top 8 inside a frame at top 12 gives 20. If no
        // view is bound, the result is 0.
        var space = 0
        binding?.apply {
            var child: View = inputField
            do {
                space += child.top
                child = child.parent as View
            } while (child.id != textInputLayout.id)
        }
        return space
    }

    // endregion
}
