/*
 * Bottom sheet base with soft-keyboard helpers. It opens or hides the keyboard through the
 * activity's InputMethodManager. It also registers a keyboard-visibility listener on the host
 * activity that passes open and close events to a callback only while the sheet is visible. Each
 * helper does nothing when there is no activity.
 */
package com.dranotra.mobile.app.common.fragment

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

open class FABottomSheetDialogFragment : BottomSheetDialogFragment() {

    interface OnKeyboardStateChangeListener {

        fun onKeyboardOpened()
        fun onKeyboardClosed()
    }

    fun openKeyboard() {
        if (activity == null) return
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard state, so if the keyboard is already showing, this
        // call can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    fun dismissKeyboard() {
        if (activity == null) return
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding needs the window token of the focused view, so with no focused view nothing is
        // hidden.
        if (activity!!.currentFocus != null)
            imm.hideSoftInputFromWindow(activity!!.currentFocus?.windowToken, 0)
    }

    open fun attachKeyboardListener(keyboardStateChangeListener: OnKeyboardStateChangeListener) {
        if (activity != null)
            KeyboardVisibilityEvent.setEventListener(activity!!, KeyboardVisibilityEventListener {
                // Events that arrive while the sheet is not visible are dropped; it is true when
                // the keyboard opened.
                if (!isVisible) return@KeyboardVisibilityEventListener
                if (it) {
                    keyboardStateChangeListener.onKeyboardOpened()
                }
                else {
                    keyboardStateChangeListener.onKeyboardClosed()
                }
            })
    }

    open fun detachKeyboardListener(keyboardStateChangeListener: OnKeyboardStateChangeListener) {
        if (activity != null)
            // Registers a listener with an empty body, so the events it receives trigger no calls.
            KeyboardVisibilityEvent.setEventListener(activity!!, KeyboardVisibilityEventListener {
            })
    }
}
