package com.dranotra.mobile.app.common.EditText

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import com.dranotra.mobile.app.R

/**
 * Shows a clear icon at the end of the field while it has text,
 * and clears the text when the icon is tapped.
 */
fun EditText.setupClearButtonWithAction() {

    this.addTextChangedListener(object : TextWatcher {

        override fun afterTextChanged(editable: Editable?) {
            // Passing 0 as the drawable id removes the icon, so an empty field shows no clear
            // button.
            val clearIcon =
                if (editable != null && editable.isNotEmpty()) R.drawable.ic_close_dark_gray else 0
            setCompoundDrawablesWithIntrinsicBounds(0, 0, clearIcon, 0)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })

    // This replaces any touch listener already set on the field.
    setOnTouchListener(View.OnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            // x is relative to the field itself, so the hit test compares it against the field's
            // own width wherever the parent sits on screen.
            if (event.x >= (width - compoundPaddingRight)) {
                this@setupClearButtonWithAction.setText("")
                return@OnTouchListener true
            }
        }
        return@OnTouchListener false
    })
}
