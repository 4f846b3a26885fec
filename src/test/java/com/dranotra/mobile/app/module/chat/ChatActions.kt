/*
 * Drives the chat screens under Robolectric the way a user would: views are found by the text they
 * show, then tapped, long-pressed or typed into, and dialogs and bottom sheets are answered. Every
 * action ends with settle(), which idles the main looper so that posted and delayed work has run
 * before the test looks again. Views are found by walking the whole tree with all(), and only
 * shown TextViews count, so hidden rows never match. Search bars debounce on RxJava computation
 * threads, so awaitSearchBars() must run before their results are read.
 */
package com.dranotra.mobile.app.module.chat

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import backend.Backend
import backend.ids
import backend.str
import backend.toJson
import okhttp3.HttpUrl.Companion.toHttpUrl
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * What a user does on the chat screens in the job tests: open the chat tab, tap what shows a text,
 * answer a dialog or a sheet. Each step lets the main thread settle after it.
 */

/** Lets the main thread run what it has been handed, delayed work (up to a second) included. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** Selects the main screen's chat tab; returns the screen it shows. */
fun Activity.openChatTab(): Fragment {
    // The `!!` fails the test at once if the layout has no bottom bar. Setting selectedItemId runs
    // the bar's item selection as a tap would. settle() then lets the fragment transaction commit
    // before screen() looks for the new fragment.
    findViewById<BottomNavigationView>(R.id.bottombar)!!.selectedItemId = R.id.nav_bottom_chat
    settle()
    return screen()
}

/** The screen the main screen shows: the visible fragment of its container. */
fun Activity.screen(): Fragment =
    (this as FragmentActivity).supportFragmentManager.fragments.last { it.isVisible && it.id == R.id.container }

/**
 * requireView() throws for a fragment with no view, so these helpers only work on fragments past
 * onCreateView.
 */
val Fragment.root: View get() = requireView()

/**
 * Depth-first and parents first: the view itself, then each child's subtree in child order.
 * texts() and withText() therefore see views in layout order. For a view that is not a ViewGroup,
 * the result is just this view.
 */
fun View.all(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

/** The views under this one that show [text]. */
fun View.withText(text: CharSequence): List<TextView> =
    all().filterIsInstance<TextView>().filter { it.text.toString() == text.toString() && it.isShown }

/**
 * True when at least one shown TextView holds exactly this text; partial matches do not count.
 */
fun View.shows(text: CharSequence): Boolean = withText(text).isNotEmpty()

/** The texts shown under this view, in order. */
fun View.texts(): List<String> = all().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

/** Taps what shows [text]: the view itself or the nearest one around it that takes taps. */
fun View.tap(text: CharSequence) {
    // The first match wins when several views show the same text. With none, fail() throws an
    // AssertionError, so the `return` is only there to satisfy the types.
    var view: View? = withText(text).firstOrNull() ?: return fail("Nothing shows \"$text\"")
    // Climbs parents until one has a click listener, so a label inside a clickable row taps the
    // row. Passing the root, whose parent is not a View, leaves null.
    while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
    (view ?: return fail("\"$text\" takes no taps")).performClick()
    settle()
}

/** Long-presses what shows [text] (or the nearest view around it that takes long presses). */
fun View.longPress(text: CharSequence) {
    // Same search as tap(), but climbs to the nearest long-clickable view instead of one with a
    // listener.
    var view: View? = withText(text).firstOrNull() ?: return fail("Nothing shows \"$text\"")
    while (view != null && !view.isLongClickable) view = view.parent as? View
    (view ?: return fail("\"$text\" takes no long press")).performLongClick()
    settle()
}

/**
 * The `!!` turns a missing id into a test failure. performClick() runs the listener synchronously,
 * and settle() drains what it posted.
 */
fun View.tapId(id: Int) {
    findViewById<View>(id)!!.performClick()
    settle()
}

/** Writes [text] in the open chat and sends it. */
fun ChatActivity.type(text: String) {
    // Setting the text directly skips the keyboard; the send tap then reads the field as it
    // stands.
    binding.root.findViewById<EditText>(R.id.input_field)!!.setText(text)
    binding.root.tapId(R.id.send_button)
}

/** A colleague of the organisation outside Anna's network, made for the test from Carla. */
fun Backend.addColleague(firstName: String, lastName: String) {
    // The new user is a deep copy of the single seeded user with that first name, so it keeps that
    // user's other fields. single() fails if that name is missing or appears twice.
    val id = state.newId()
    state["users"] += state["users"].single { it.str("first_name") == "Carla" }.deepCopy().apply {
        addProperty("id", id)
        addProperty("first_name", firstName)
        addProperty("last_name", lastName)
    }
    // Writing the old member ids plus the new one back into org-1's _member_ids makes the copy a
    // member of the organisation.
    val organisation = state.find("organisations", "org-1")!!
    organisation.add("_member_ids", toJson(organisation.ids("_member_ids") + id))
}

/** The dialog on top, if one is showing. */
fun dialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

/**
 * Empty when the dialog has no message view or no text.
 */
fun AlertDialog.message(): String = findViewById<TextView>(android.R.id.message)?.text?.toString().orEmpty()

/**
 * [which] is a DialogInterface button constant; settle() lets the listener and the dismissal
 * finish.
 */
fun AlertDialog.press(which: Int) {
    getButton(which).performClick()
    settle()
}

/** The sheet (a dialog fragment) shown last from [manager] or the fragments it holds. */
fun sheet(manager: FragmentManager): View {
    // Collects every fragment recursively through child managers, parents before children, so a
    // sheet opened from a nested fragment is found too.
    fun all(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
    // The last showing DialogFragment in that order wins, so a sheet opened over another is the
    // one picked. error() fails the test when none shows.
    val sheet = all(manager).filterIsInstance<DialogFragment>().lastOrNull { it.dialog?.isShowing == true } ?: error("No sheet is showing")
    // The dialog window's decor view is the root to hand to tap() or shows().
    return sheet.dialog!!.window!!.decorView
}

fun FragmentActivity.sheet(): View = sheet(supportFragmentManager)

/** A fresh stand-in on the same port, where the app (made before each test) already sends its requests. */
fun Backend.restart(): Backend {
    // The port is read before stop() so the new server binds the same one, and the app keeps
    // reaching it with the url it was built with.
    val port = url.toHttpUrl().port
    stop()
    return Backend.start(port)
}

/**
 * Waits until the search bars have handed on what was typed: their debounce runs on RxJava 1's
 * computation threads, as in the app, and what they hand on runs there too (or is posted back to
 * the main thread, which then runs it). A task queued behind on every one of those threads has run
 * once the earlier ones have.
 */
fun awaitSearchBars() {
    // the bars take in their text on the main thread first
    settle()
    // RxJava 1's computation scheduler keeps one thread per processor and hands out workers
    // round-robin, so this many workers cover every thread.
    val threads = Runtime.getRuntime().availableProcessors()
    val done = java.util.concurrent.CountDownLatch(threads)
    val workers = List(threads) { rx.schedulers.Schedulers.computation().createWorker() }
    // Each task counts down only once the work queued earlier on its thread has run.
    workers.forEach { it.schedule { done.countDown() } }
    // Gives up silently after ten seconds rather than failing the test.
    done.await(10, java.util.concurrent.TimeUnit.SECONDS)
    // Unsubscribing releases the workers so they hold no threads after the wait.
    workers.forEach { it.unsubscribe() }
    // Runs what the searches posted back to the main thread.
    settle()
}

/** Searches the open conversation search for [query], as the keyboard's search key does. */
fun com.dranotra.mobile.app.module.chat.search.list.ChatSearchActivity.search(query: String) {
    // what the bar held before (its focus hands on an empty text, which clears the search)
    awaitSearchBars()
    val field = window.decorView.findViewById<android.widget.EditText>(R.id.search_view)!!
    field.setText(query)
    // Fires the editor listener with the search action, as the keyboard's search key would;
    // settle() then runs what the search posts.
    field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
    settle()
}
