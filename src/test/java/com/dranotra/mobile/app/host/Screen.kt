/*
 * Test helpers that read and drive a Robolectric view tree as a user would. textsIn and findText
 * walk the shown views depth-first, and tap starts from the label findText returns, climbing
 * parents until it reaches a clickable view or a list row. press searches downward instead, for
 * the first view with a click listener. scrollToEnd walks down too, scrolling each shown
 * RecyclerView. The Activity and Dialog variants only pick the window's decor view as the root.
 */
package com.dranotra.mobile.app.host

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog

/** What the user sees and taps, for the job tests. */

/** The visible texts in [view] and below it. */
fun textsIn(view: View): List<String> {
    // A hidden view hides its children as well, so the whole subtree is dropped here.
    if (!view.isShown) return emptyList()
    // Only non-blank text counts, trimmed; a Button is a TextView, so its label is collected too.
    val own = (view as? TextView)?.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
    val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { textsIn(group.getChildAt(it)) } }.orEmpty()
    // Own text comes before the children's, so the list runs top-down in depth-first order.
    return listOfNotNull(own) + children
}

val Activity.texts: List<String> get() = textsIn(window.decorView)

val Dialog.texts: List<String> get() = textsIn(window!!.decorView)

/** The dialogs showing now, the last shown last. */
fun shownDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

/** Taps the shown view whose text is [text] (an item of a list by its row), as the user would. */
fun tap(root: View, text: String) {
    val label = findText(root, text) ?: error("Nothing shows \"$text\" in ${textsIn(root)}")
    var view: View = label
    while (true) {
        val parent = view.parent
        // A list row is tapped through performItemClick so the list's item listener gets the row's
        // position and id, which a click on the row view itself does not deliver.
        if (parent is AdapterView<*>) {
            val position = parent.getPositionForView(view)
            parent.performItemClick(view, position, parent.getItemIdAtPosition(position))
            return
        }
        // Stops at the first clickable view; when the parent is no longer a View the topmost view
        // is clicked, clickable or not.
        if (view.isClickable || parent !is View) break
        view = parent
    }
    view.performClick()
}

fun Activity.tap(text: String) = tap(window.decorView, text)

fun Dialog.tap(text: String) = tap(window!!.decorView, text)

private fun findText(view: View, text: String): View? {
    if (!view.isShown) return null
    // Only the whole trimmed text matches, and the first match in depth-first order wins.
    if (view is TextView && view.text?.toString()?.trim() == text) return view
    return (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findText(group.getChildAt(it), text) } }
}

/**
 * Clicks [view] as a finger would: the view itself if it listens for clicks, else the first view
 * inside it that does (the app's buttons pass their listener to a view inside them).
 */
fun press(view: View) {
    listening(view)?.performClick() ?: error("Nothing listens for clicks in $view")
}

/**
 * Depth-first, so the view itself beats its children and an earlier child beats a later one;
 * unlike findText it does not check isShown.
 */
private fun listening(view: View): View? = if (view.hasOnClickListeners()) view
    else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listening(group.getChildAt(it)) } }

/** Scrolls every list shown in [view] to its last item. */
fun scrollToEnd(view: View) {
    // A list with no adapter is scrolled to position 0.
    if (view is RecyclerView && view.isShown) view.scrollToPosition((view.adapter?.itemCount ?: 1) - 1)
    if (view is ViewGroup) (0 until view.childCount).forEach { scrollToEnd(view.getChildAt(it)) }
}
