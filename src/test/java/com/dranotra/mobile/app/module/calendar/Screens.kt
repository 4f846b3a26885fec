/*
 * Walks a view tree the way a user sees it. texts and find descend only through shown views,
 * depth-first in child order; tap climbs from the matched text to the nearest clickable ancestor;
 * and row scrolls the recycler_view so that the row's holder is bound. Every tap and scroll idles
 * the main looper so the click's work finishes before the test reads the screen.
 */
package com.dranotra.mobile.app.module.calendar

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.shadows.ShadowDialog

// What the calendar and event tests look at and tap on a screen.

/** The texts shown in a view and the views inside it. */
fun View.texts(): List<String> = if (!isShown) emptyList() else when (this) {
    is TextView -> listOfNotNull(text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Taps the view that shows [text]: the nearest clickable view around it. */
fun View.tap(text: String) {
    // Failing here lists the visible texts, which shows what the screen held instead.
    var view: View? = find(text) ?: error("No \"$text\" in ${texts()}")
    while (view != null && !view.isClickable) view = view.parent as? View
    // If no ancestor is clickable, the loop ends at null and the !! throws.
    view!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The shown view whose text is [text]. */
fun View.find(text: String): View? = if (!isShown) null else when {
    // Compares trimmed text, so padded labels still match; hidden views are never returned because
    // isShown is checked first.
    this is TextView && this.text?.toString()?.trim() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
    else -> null
}

/** The rows of the screen's list (the recycler_view). */
@Suppress("UNCHECKED_CAST")
fun View.rows(): MutableList<ViewItem> = (findViewById<RecyclerView>(R.id.recycler_view)!!.adapter as BasicRecyclerAdapter<ViewItem>).items

/** The row of the screen's list that [match]es, scrolled to; its background_view if it has one. */
fun View.row(match: (ViewItem) -> Boolean): View {
    val recycler = findViewById<RecyclerView>(R.id.recycler_view)!!
    val index = rows().indexOfFirst(match)
    require(index >= 0) { "No such row in ${texts()}" }
    // Scrolling and then idling lets the recycler lay out the row; before that, the holder at that
    // position can be null.
    recycler.scrollToPosition(index)
    shadowOf(Looper.getMainLooper()).idle()
    val item = recycler.findViewHolderForAdapterPosition(index)!!.itemView
    // Returns the row's background_view child when it has one, otherwise the whole item view.
    return item.findViewById<View>(R.id.background_view) ?: item
}

/** The dialog on top (an alert, an action sheet). */
fun topDialog(): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing }

/**
 * Searches the dialog's whole window, buttons included.
 */
fun Dialog.tap(text: String) = window!!.decorView.tap(text)
