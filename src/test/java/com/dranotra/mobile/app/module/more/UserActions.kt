/*
 * The helpers share one rule: find views by walking the view tree depth-first from a root, act on
 * them, then run the main looper with settle so the result is there for the next assertion.
 * openTab and screen assume the main screen's bottom bar and container. Failures surface as
 * assertion errors from fail or as exceptions from !!, first and last.
 */
package com.dranotra.mobile.app.module.more

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranotra.mobile.app.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * What a user does on the app's screens in the job tests: pick a tab, tap what shows a text, pull
 * to refresh, use a toolbar item, answer a dialog. Each step lets the main thread settle after it.
 */

/** Lets the main thread run what it has been handed, delayed work (up to a second) included. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** Selects the bottom bar's item [itemId] of the main screen; returns the screen it shows. */
fun Activity.openTab(itemId: Int): Fragment {
    findViewById<BottomNavigationView>(R.id.bottombar)!!.selectedItemId = itemId
    settle()
    return screen()
}

/** The screen the main screen shows: the visible fragment of its container. */
fun Activity.screen(): Fragment =
    (this as FragmentActivity).supportFragmentManager.fragments.last { it.isVisible && it.id == R.id.container }

/**
 * requireView throws if the fragment has no view yet.
 */
val Fragment.root: View get() = requireView()

/** The views under this one that show [text]. */
fun View.withText(text: CharSequence): List<TextView> = when {
    // Matches the whole text exactly and only while the view is shown, so hidden copies are
    // skipped; children are searched in order, giving document order.
    this is TextView && this.text.toString() == text.toString() && isShown -> listOf(this)
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).withText(text) }
    else -> emptyList()
}

fun View.shows(text: CharSequence): Boolean = withText(text).isNotEmpty()

/** Taps what shows [text]: the view itself or the nearest one around it that takes taps. */
fun View.tap(text: CharSequence) {
    // fail throws, so these returns never complete; they only let the expression type-check.
    var view: View? = withText(text).firstOrNull() ?: return fail("Nothing shows \"$text\"")
    // Climbs from the text to the first ancestor with a click listener, for example from a label
    // to the clickable row layout around it.
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    (view ?: return fail("\"$text\" takes no taps")).performClick()
    settle()
}

/** Taps the view [id], or what takes taps inside it (a compound button). */
fun View.tapId(id: Int) {
    val view = findViewById<View>(id)!!
    (view.all().firstOrNull { it.hasOnClickListeners() } ?: view).performClick()
    settle()
}

/** Pulls the list under this view down to refresh it. */
fun View.pullToRefresh() {
    // first throws if no SwipeRefreshLayout is under this view.
    val layout = all().filterIsInstance<SwipeRefreshLayout>().first()
    layout.isRefreshing = true
    // The refresh listener has no public getter, so it is read by reflection from the library's
    // private mListener field and called as a finished pull would call it.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    settle()
}

/** Uses the toolbar item [itemId] of the toolbar under this view. */
fun View.toolbarItem(itemId: Int) {
    // Picks the first toolbar whose menu has the item and runs its action as a tap would.
    all().filterIsInstance<Toolbar>().first { it.menu.findItem(itemId) != null }.menu.performIdentifierAction(itemId, 0)
    settle()
}

/**
 * Preorder list of this view and every descendant.
 */
fun View.all(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

/** The dialog on top, if one is showing. */
fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/**
 * Empty string when the dialog has no message view or no text.
 */
fun Dialog.message(): String = findViewById<TextView>(android.R.id.message)?.text?.toString().orEmpty()

/** Presses the alert's button [which] (DialogInterface.BUTTON_POSITIVE, ...). */
fun Dialog.press(which: Int) {
    (if (this is AlertDialog) getButton(which) else (this as android.app.AlertDialog).getButton(which)).performClick()
    settle()
}
