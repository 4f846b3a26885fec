/*
 * Binds a labelled text input row of a form and keeps its binding, so the owner can later check
 * focus, clear focus and read the text. Each bind sets the hint, adding a red asterisk when the
 * field is mandatory, plus hint colours that follow focus, the keyboard type, a focus listener
 * that checks the text on blur and a text watcher that reports each edit. On blur the field is in
 * error when it is empty or, for email fields, when the text fails the platform email pattern. The
 * input's padding shifts with focus and text, applied on each focus change and once the layout
 * first has a height.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.EditableFormCellBinding

class EditableCell(
    private val icon: Int,
    private val hint: Int,
    private val inputTypeEmail: Boolean = false,
    private val mandatory: Boolean = false,
    private val onFocused: (() -> Unit)? = null,
    private val onLoseFocus: (() -> Unit)? = null,
    private val onEdit: ((String) -> Unit)? = null
) : ViewItem(R.layout.editable_form_cell) {
    /**
     * Replaced on each bind. Before the first bind, the public helpers return false or an empty
     * string, or do nothing.
     */
    private var binding: EditableFormCellBinding? = null

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<EditableFormCellBinding>(view)
            ?: EditableFormCellBinding.bind(view)
        this.binding = binding
        binding.icon.setImageResource(icon)
        binding.textInputLayout.apply {
            // Inside apply, a bare hint would mean the layout's own hint property, so the cell's
            // resource id is named explicitly.
            setHint(this@EditableCell.hint)
            if (mandatory) {
                val spannableBuilder = SpannableStringBuilder()
                // This hint is the layout's text just set above, not the resource id.
                spannableBuilder.append(hint)
                val errorColor = ForegroundColorSpan(ContextCompat.getColor(context, R.color.system_red))
                val start = spannableBuilder.length
                spannableBuilder.append(" *")
                val end = spannableBuilder.length
                // Only the appended " *" turns red; for a 5-character hint, start is 5 and end is
                // 7.
                spannableBuilder.setSpan(errorColor, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                val spannableString = SpannedString(spannableBuilder)
                hint = spannableString
            }
            // The first matching state wins: focused uses the main colour, and anything else uses
            // gray.
            setHintTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_focused),
                        intArrayOf(-android.R.attr.state_focused)
                    ),
                    intArrayOf(
                        ColorUtil.getMainColor(),
                        ContextCompat.getColor(view.context, R.color.gray)
                    )
                )
            )
        }
        binding.inputField.apply {
            // The watcher of this view's previous bind is dropped, so an edit reaches only this cell.
            (tag as TextWatcher?)?.let { removeTextChangedListener(it) }
            setCursorColor(view.context, ColorUtil.getMainColor())
            inputType = if (inputTypeEmail) {
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            } else {
                InputType.TYPE_TEXT_FLAG_CAP_WORDS
            }
            imeOptions = EditorInfo.IME_ACTION_DONE
            // Assigning replaces the listener from an earlier bind, so unlike the text watcher it
            // needs no explicit removal.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                updateHintPosition(hasFocus, hasText = !this.text.isNullOrEmpty())
                binding.icon.setColorFilter(if (hasFocus) ColorUtil.getMainColor() else ContextCompat.getColor(view.context, R.color.gray))
                binding.divider.setBackgroundColor(if (hasFocus) ColorUtil.getMainColor() else ContextCompat.getColor(view.context, R.color.light_gray_5))
                if (hasFocus) {
                    // Clears only the error label; the two lines above have already reset the icon
                    // and divider to the main colour.
                    showError(false)
                    onFocused?.invoke()
                } else {
                    if (getTextFromInput().isEmpty()) {
                        showError(true)
                    } else {
                        // If this is an input field for email, check that the email is valid
                        if (inputTypeEmail && !Patterns.EMAIL_ADDRESS.matcher(getTextFromInput()).matches()) {
                            showError(true)
                        } else {
                            showError(false)
                        }
                    }

                    // Runs after validation, so the error state is already showing when the owner
                    // is told.
                    onLoseFocus?.invoke()
                }
            }
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Reports the whole current text, not the change, after every edit, including
                    // text set from code.
                    onEdit?.invoke(getTextFromInput())
                }
            }
            addTextChangedListener(watcher)
            // Stored in the tag so the next bind of this view can find and remove it.
            tag = watcher
        }

        // Tops and heights are 0 until layout, so padding is applied on the first pre-draw with a
        // real height.
        binding.textInputLayout.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    return if (binding.textInputLayout.height > 0) {
                        // Each bind adds its own listener, which removes itself after one use so
                        // it doesn't run on every frame.
                        binding.textInputLayout.viewTreeObserver.removeOnPreDrawListener(this)
                        updateHintPosition(
                            binding.inputField.hasFocus(),
                            hasText = !binding.inputField.text.isNullOrEmpty()
                        )
                        // Returning false cancels this frame, so the view is drawn again with the
                        // new padding. Returning true while the height is still 0 lets drawing go
                        // on and keeps waiting.
                        false
                    } else {
                        true
                    }
                }
            })
    }

    fun hasFocus(): Boolean {
        return binding?.inputField?.hasFocus() ?: false
    }

    fun clearFocus() {
        binding?.inputField?.clearFocus()
    }

    fun getTextFromInput(): String {
        return binding?.inputField?.text?.toString() ?: ""
    }

    internal fun updateHintPosition(hasFocus: Boolean, hasText: Boolean) {
        binding?.inputField?.let { field ->
            val hintEnabled = hasFocus || hasText
            if (!hintEnabled) {
                // Unfocused and empty: the bottom padding equals the field's offset inside the
                // input layout.
                field.setPadding(0, 0, 0, getTextInputLayoutTopSpace())
            } else {
                field.run {
                    // Focused or holding text: only a 5dp top padding, with the bottom padding
                    // cleared.
                    setPadding(0, ScreenUtils.dpToPx(5f, field.context), 0, 0)
                }
            }
        }
    }

    /**
     * Showing paints the icon and divider red. Hiding only hides the label, so callers must
     * restore the colours themselves.
     */
    private fun showError(shouldShow: Boolean) {
        binding?.let {
            it.errorLabel.isVisible = shouldShow
            if (shouldShow) {
                it.icon.setColorFilter(ContextCompat.getColor(it.icon.context, R.color.system_red))
                it.divider.setBackgroundColor(ContextCompat.getColor(it.icon.context, R.color.system_red))
            }
        }
    }

    /**
     * Adds the top of the field and of each ancestor below the input layout, excluding the layout
     * itself. For example, a field at 12 inside a frame at 20 gives 32, and a field placed
     * directly in the layout gives just its own top. Before layout this returns 0.
     */
    private fun getTextInputLayoutTopSpace(): Int {
        var topSpace = 0
        binding?.inputField?.let { field ->
            var refView: View = field
            do {
                topSpace += refView.top
                refView = refView.parent as View
            } while (refView.id != binding?.textInputLayout?.id)
        }
        return topSpace
    }
}
