/*
 * Gives every screen the app-wide model through the Application and sets up the toolbar and status
 * bar in the colours from ColorUtil. It also offers shared helpers for finishing with an
 * animation, for the soft keyboard, for disabling input and for error dialogs. The branding flags
 * are read late: the status bar flag in onPostCreate and the toolbar flag inside setupToolbar.
 * Screens that may come back without a session call finishIfModelNotValid early and stop setting
 * up when it returns true.
 */
package com.dranotra.mobile.app.common.activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.util.ColorUtil
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Base of every activity: the app model, the toolbar and status bar in the organisation's colours,
 * the keyboard helpers and the shared error dialog.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Receives the keyboard's open and close events passed on by attachKeyboardListener.
     */
    interface OnKeyboardStateChangeListener {

        fun onKeyboardOpened()
        fun onKeyboardClosed()
    }

    /**
     * Read anew on each access from the Application object, so every activity sees the same model.
     * The cast requires the app's application class to be Application.
     */
    val model: Model
        get() {
            return (application as Application).model
        }

    /**
     * Both are on by default. Activities turn them off in onCreate, before setupToolbar and before
     * the status bar is coloured in onPostCreate.
     */
    private var useBrandingForStatusBar = true
    private var useBrandingForToolbar = true

    fun setUseBrandingForStatusBar(useBranding: Boolean) {
        useBrandingForStatusBar = useBranding
    }

    fun setUseBrandingForToolbar(useBranding: Boolean) {
        useBrandingForToolbar = useBranding
    }

    /**
     * Runs after onCreate has finished, which is why a flag turned off in onCreate still stops the
     * status bar tint.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (useBrandingForStatusBar) {
            window.statusBarColor = ColorUtil.getDarkerMainColor()
        }
    }

    /**
     * A titleRes of 0 leaves the title empty. The close button replaces the back arrow, for screens
     * that slide up as a modal.
     */
    fun setupToolbar(toolbar: Toolbar, @StringRes titleRes: Int, isHomeAsUpEnabled: Boolean, showCloseButton: Boolean = false) {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            title = if (titleRes != 0) getString(titleRes) else ""
            setDisplayHomeAsUpEnabled(isHomeAsUpEnabled)
            // The indicator is chosen even when home-as-up is off; it is only shown when enabled.
            setHomeAsUpIndicator(if (showCloseButton) R.drawable.ic_close_dark_gray else R.drawable.ic_round_arrow_back)
        }
        if (useBrandingForToolbar) {
            toolbar.setBackgroundColor(ColorUtil.getMainColor())
        }
    }

    /**
     * The toolbar's home button goes the same way as the back button, so each screen's own
     * onBackPressed decides the animation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * For screens opened with the enter_slide_up animation.
     */
    fun finishWithModalAnimation() {
        finish()
        // Called right after finish so this transition replaces the default one: the screen below
        // stays in place while this one slides away.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_down)
    }

    /**
     * For screens opened with the slide_in_from_right animation.
     */
    fun finishWithSlideOutAnimation() {
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    /**
     * Returns true when the activity finishes because the model lost its session (for example
     * after the process was restored); the caller then stops setting up.
     */
    fun finishIfModelNotValid(): Boolean {
        if (!model.isValid) {
            finish()
            return true
        }
        return false
    }

    /**
     * The listener is removed when the activity is destroyed.
     */
    fun attachKeyboardListener(keyboardStateChangeListener: OnKeyboardStateChangeListener) {
        // The activity is both the window being watched and the lifecycle owner; each visibility
        // change goes to either the opened or the closed callback.
        KeyboardVisibilityEvent.setEventListener(this, this, KeyboardVisibilityEventListener { isOpen ->
            if (isOpen) {
                keyboardStateChangeListener.onKeyboardOpened()
            } else {
                keyboardStateChangeListener.onKeyboardClosed()
            }
        })
    }

    /**
     * Both act on the focused view; without one nothing happens.
     */
    fun hideKeyboard() {
        val view = currentFocus ?: return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token comes from the focused view; flag 0 asks for no special hide behaviour.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard() {
        val view = currentFocus ?: return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Enables or disables every view below the group, for example while a request is running. A
     * null group means the whole screen.
     */
    fun enableDisableViewGroup(enabled: Boolean, group: ViewGroup?) {
        // Falls back to the content root, and if even that is missing nothing changes. The group
        // passed in is not toggled itself, only its descendants, to any depth.
        val viewGroup = group ?: findViewById(android.R.id.content) ?: return
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            child.isEnabled = enabled
            if (child is ViewGroup) {
                enableDisableViewGroup(enabled, child)
            }
        }
    }

    /**
     * The OK button only dismisses the dialog; nothing else runs.
     */
    open fun showErrorDialog(message: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.error_title_text)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Goes through the String overload, so a subclass that overrides that one changes both.
     */
    open fun showErrorDialog(@StringRes message: Int) {
        showErrorDialog(getString(message))
    }
}
