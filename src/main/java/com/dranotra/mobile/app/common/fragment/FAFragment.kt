/*
 * Base fragment for screens. It reads the shared Model from the Application, restores and saves
 * annotated fields with Icepick, and takes its stack index from the arguments. On each resume it
 * reports that index to the host, if the host implements FragmentNavigation. It also holds
 * keyboard helpers and a visibility-gated keyboard listener, forwards error messages to
 * MainActivity, and offers empty hooks and a back icon for subclasses to override.
 */
package com.dranotra.mobile.app.common.fragment

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.module.main.FragmentNavigation
import com.dranotra.mobile.app.module.main.MainActivity
import icepick.Icepick
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

open class FAFragment : Fragment(), FAPresenter.ViewInterface {

    val model: Model
        get() {
            // Throws when there is no activity because of the !!, so callers should check activity
            // first, as isBindable does.
            return (activity!!.application as Application).model
        }

    interface OnKeyboardStateChangeListener {

        fun onKeyboardOpened()
        fun onKeyboardClosed()
    }

    companion object {
        /**
         * Argument key under which the fragment's stack index is passed.
         */
        const val ARGS_INSTANCE = "com.flex-appeal.argsInstance"
    }

    open fun willAppear() {

    }

    fun isBindable(): Boolean {
        // The checks short-circuit in this order, so model is read only after activity is known to
        // be non-null and not finishing.
        return !isDetached && !isRemoving && activity != null && !activity!!.isFinishing && model.isValid()
    }

    /**
     * Assigned only in onAttach, and only when the host implements FragmentNavigation; otherwise
     * it stays uninitialized.
     */
    lateinit var fragmentNavigation: FragmentNavigation

    /**
     * Stays 0 when there are no arguments; getInt also returns 0 when the key is absent.
     */
    var fragmentStackIndex = 0

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        if (activity is FragmentNavigation) {
            fragmentNavigation = activity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the Icepick-annotated fields before the arguments are read.
        Icepick.restoreInstanceState(this, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            fragmentStackIndex = bundle.getInt(ARGS_INSTANCE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the annotated fields into outState so onCreate can restore them after the
        // fragment is recreated.
        Icepick.saveInstanceState(this, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Guards against hosts that are not FragmentNavigation, where the lateinit field was never
        // set.
        if (::fragmentNavigation.isInitialized) {
            // Runs on every resume, not only the first, so the host learns again which stack index
            // is showing.
            fragmentNavigation.fragmentLoaded(fragmentStackIndex)
        }
    }

    open fun resumeFragmentLifecycleEvent() {}

    fun openKeyboard() {
        if (activity == null) return
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (activity!!.currentFocus != null)
            // showSoftInput needs a target view, so with no focused view the keyboard is not
            // requested.
            imm.showSoftInput(activity!!.currentFocus, InputMethodManager.SHOW_FORCED)
    }

    fun dismissKeyboard() {
        if (activity == null) return
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (activity!!.currentFocus != null)
            imm.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken, 0)
    }

    override fun showErrorDialog(message: String) {
        // Errors are shown only when the host is MainActivity; under any other activity the
        // message is dropped.
        if (activity != null && activity is MainActivity)
            (activity as MainActivity).showErrorDialog(message)
    }

    override fun showErrorDialog(message: Int) {
        if (activity != null && activity is MainActivity)
            (activity as MainActivity).showErrorDialog(message)
    }


    open fun attachKeyboardListener(keyboardStateChangeListener: OnKeyboardStateChangeListener) {
        if (activity != null)
            KeyboardVisibilityEvent.setEventListener(activity!!, KeyboardVisibilityEventListener {
                // Events are ignored while the fragment is not visible; it is true when the
                // keyboard opened.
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

    open fun getBackIcon(): Int {
        // Subclasses override this to return a different drawable resource for the back icon.
        return R.drawable.ic_round_arrow_back
    }

    /**
     * Fragment is active and re-selected on the tab bar.
     */
    open fun tabHostTabTouchedWhileAlreadyActive() {}
}
