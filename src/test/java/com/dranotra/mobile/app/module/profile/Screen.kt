/*
 * Helpers that let a Robolectric test read and tap a screen as a user would. Every lookup walks
 * the window's view tree depth first through views(), keeping only views that are shown. Each tap,
 * and each round of waitUntil, runs the main looper, so whatever the click posted has happened
 * before the next step. When a lookup or a wait fails, the error lists the screen's texts or the
 * exceptions the crash reporter holds.
 */
package com.dranotra.mobile.app.module.profile

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** What the job tests of these screens read and tap, as a user sees it. */

/** [root] and every view below it, depth first. */
fun views(root: View): Sequence<View> = sequence {
    yield(root)
    // Children are visited in index order, so a parent comes before all of its descendants.
    if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
}

/** The texts on screen. */
fun Activity.texts(): List<String> =
    views(window.decorView).filter { it.isShown && it is TextView }.map { (it as TextView).text.toString() }.toList()

/** The view on screen showing [text]. */
fun Activity.viewWithText(text: String): TextView =
    views(window.decorView).firstOrNull { it.isShown && it is TextView && it.text.toString() == text } as? TextView
        ?: error("No \"$text\" on screen: ${texts()}")

/** Taps what shows [text]: the view itself, or the row that holds it. */
fun Activity.tap(text: String) = tap(viewWithText(text))

/** Taps [view]: a button drawn inside it, or the row that holds it. */
fun tap(view: View) {
    // The tapped view itself comes first, then the first clickable view inside it, for example a
    // button drawn in a row.
    var target: View? = views(view).firstOrNull { it.isClickable }
    // If nothing inside is clickable, the search climbs the parents and stops at the first one
    // that is clickable.
    if (target == null) target = generateSequence(view.parent as? View) { it.parent as? View }.firstOrNull { it.isClickable }
    (target ?: error("Nothing to tap at $view")).performClick()
    // Runs what the click posted to the main thread, so callers can read the result right away.
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main thread until [done] holds (the work of plain threads posts back to it), 30 s at most. */
fun waitUntil(done: () -> Boolean) {
    // The deadline is wall-clock time, because the work being waited for runs on real threads and
    // not on the paused looper.
    val end = System.currentTimeMillis() + 30_000
    while (true) {
        idle()
        if (done()) return
        // On timeout the message includes the exceptions the crash reporter holds, which often
        // explain why the app never got there.
        check(System.currentTimeMillis() < end) { "Timed out; the app logged ${crashes()}" }
        Thread.sleep(20)
    }
}

/** Opens the More tab of the main screen. */
fun MainActivity.openMoreTab() {
    // Selecting the item by id has the same effect as tapping the More entry of the bottom bar.
    view<BottomNavigationView>(R.id.bottombar).selectedItemId = R.id.nav_bottom_navigation
    idle()
}

/** The fragment on top of the main screen's current tab (or the one hosted alone). */
@Suppress("UNCHECKED_CAST")
fun <T : Fragment> FragmentActivity.top(): T =
    supportFragmentManager.fragments.last { it.isVisible } as T

/** The view [id] of a screen, a fragment or a view. */
fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

fun <T : View> Fragment.view(id: Int): T = requireView().findViewById<T>(id)!!

fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

/** What the app has logged as failed, as the crash reporter received it. */
fun crashes(): List<String> = FirebaseCrashlytics.getInstance().recordedExceptions.map {
    // HTTP failures are reduced to their status code and URL, and other failures to at most 1500
    // characters of stack trace, so the message stays readable.
    if (it is retrofit2.HttpException) "${it.code()} ${it.response()?.raw()?.request?.url}" else it.stackTraceToString().take(1500)
}
