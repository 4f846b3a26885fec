/*
 * Lets timeline tests read lists, texts, fragments and dialogs and act on them. rows() binds every
 * item of a list into a fresh view holder, whether or not it is scrolled into view. row(),
 * lastRow() and rowOf() pick one of those rows, and tap() acts on views within it. waitFor()
 * alternates between moving the main looper's clock and real sleeps, so work on other threads can
 * post back. callAs() makes requests to the test server as another user, to change data while the
 * app is running.
 */
package com.dranotra.mobile.app.module.timeline

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf

/*
 * What the timeline tests read off the screen and do on it, as a user would: the rows of a list
 * as they show when scrolled to, their texts, and a tap on the view that shows a text.
 */

/** Every row of the list, each bound as the list binds it when it is scrolled into view. */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.rows(): List<View> {
    // Raw types are cast away so the adapter's own create and bind methods can be called for any
    // view type.
    val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map { position ->
        val holder = adapter.createViewHolder(this, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        holder.itemView
    }
}

/** The texts of the shown text views in this view, in layout order. */
fun View.texts(): List<String> = when {
    // Only VISIBLE views count, so a GONE or INVISIBLE view hides its whole subtree.
    visibility != View.VISIBLE -> emptyList()
    // Blank texts are left out, so an empty label adds nothing.
    this is TextView -> listOfNotNull(text?.toString()?.takeIf { it.isNotBlank() })
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The first row whose texts hold [text]. */
fun RecyclerView.row(text: String): View = rows().firstOrNull { row -> row.texts().any { it.contains(text, ignoreCase = true) } }
    ?: throw AssertionError("No row shows \"$text\"; the rows show ${rows().map { it.texts() }}")

/** The last row whose texts hold [text] (a list's cell, where a header above it shows the same). */
fun RecyclerView.lastRow(text: String): View = rows().lastOrNull { row -> row.texts().any { it.contains(text, ignoreCase = true) } }
    ?: throw AssertionError("No row shows \"$text\"; the rows show ${rows().map { it.texts() }}")

/** Taps the shown view that shows [text] (or the nearest tappable view around it). */
fun View.tap(text: String) {
    // Matches the first visible text view, depth first, whose text contains [text], ignoring case.
    val shown = find { it is TextView && it.visibility == View.VISIBLE && it.text?.toString()?.contains(text, ignoreCase = true) == true }
        ?: throw AssertionError("Nothing shows \"$text\" in ${texts()}")
    var target: View = shown
    // Climbs the parents to the nearest clickable one; if none is clickable, the topmost view
    // reached is clicked.
    while (!target.isClickable && target.parent is View) target = target.parent as View
    target.performClick()
}

/** Taps the view with this id. */
fun View.tap(id: Int) {
    (findViewById<View>(id) ?: throw AssertionError("No view ${resources.getResourceName(id)}")).performClick()
}

fun View.find(predicate: (View) -> Boolean): View? {
    if (predicate(this)) return this
    // Returns the first match found in pre-order, searching each child's subtree fully before the
    // next child.
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(predicate)?.let { return it }
    return null
}

/** The fragments of the activity, with those they hold, in the order they were added. */
fun Activity.allFragments(): List<Fragment> {
    // Each fragment comes just before its own child fragments, recursively.
    fun of(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + of(it.childFragmentManager) }
    return of((this as FragmentActivity).supportFragmentManager)
}

/**
 * Takes the last added fragment of the type, which is the one added most recently.
 */
inline fun <reified F : Fragment> Activity.fragment(): F = allFragments().filterIsInstance<F>().lastOrNull { it.isAdded }
    ?: throw AssertionError("No ${F::class.java.simpleName} is shown; there are ${allFragments().map { it.javaClass.simpleName }}")

/** The dialog shown last, with its view. */
fun Activity.dialog(): DialogFragment = allFragments().filterIsInstance<DialogFragment>().lastOrNull { it.isAdded && it.view != null }
    ?: throw AssertionError("No dialog is shown")

/**
 * Lets the main thread run, its clock moving on (animations, delays), until [done] holds, while
 * the socket's and the server's threads work; 10 s at most.
 */
fun waitFor(what: String, done: () -> Boolean) {
    // Gives up after 30 s of wall-clock time.
    val end = System.currentTimeMillis() + 30_000
    while (true) {
        // Each round advances the looper's clock by 100 ms, which lets animations and delayed
        // posts run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("Waited in vain for $what")
        // The real sleep lets socket and server threads make progress between rounds.
        Thread.sleep(50)
    }
}

/** What another user does meanwhile, through the server's API as that user's app would: [method] [path] with a JSON [body]. */
fun Backend.callAs(userId: String, method: String, path: String, body: JsonObject? = null): String {
    // A fresh token is issued for [userId] while holding the state's lock, because the server's
    // threads use the same state.
    val token = synchronized(state) { state.issueTokens(userId).get("access_token").asString }
    // Without a body the request is sent with none, as a GET needs.
    val requestBody = body?.toString()?.toRequestBody("application/json".toMediaType())
    // The token goes in the X-Api-Token header, and [path] is appended to the server's base URL.
    val request = Request.Builder().url(url + path).header("X-Api-Token", token).method(method, requestBody).build()
    // `use` closes the response on every path, including when the assertion throws.
    OkHttpClient().newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw AssertionError("$method $path answered ${response.code}: ${response.body?.string()}")
        return response.body!!.string()
    }
}

/** The row of the list's first item of type [I], bound as the list binds it. */
inline fun <reified I> RecyclerView.rowOf(): View {
    // Positions are looked up in the adapter's items, and the index found is used as the row's
    // position.
    val items = (adapter as com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter<*>).items
    val position = items.indexOfFirst { it is I }
    if (position < 0) throw AssertionError("No ${I::class.java.simpleName} in the list; it holds ${items.map { it.javaClass.simpleName }}")
    // All rows are bound, and the one at that index is returned.
    return rows()[position]
}

/** Whether the list holds an item of type [I]. */
inline fun <reified I> RecyclerView.holds(): Boolean =
    (adapter as com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter<*>).items.any { it is I }
