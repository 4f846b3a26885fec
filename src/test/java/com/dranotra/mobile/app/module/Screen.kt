package com.dranotra.mobile.app.module

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.State
import com.dranotra.mobile.app.host.AppTest
import org.robolectric.shadows.ShadowDialog

/** The views shown in [root] and under it. */
fun View.shownViews(): Sequence<View> = sequence {
    if (!isShown) return@sequence
    yield(this@shownViews)
    if (this@shownViews is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).shownViews())
}

/** The texts that a user sees on [activity], or on the dialog shown over it. */
fun Activity.shownTexts(): List<String> = screenRoot().shownViews().filterIsInstance<TextView>().map { it.text.toString() }.toList()

/** The dialog shown last, if it is still showing. */
fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

private fun Activity.screenRoot(): View = shownDialog()?.window?.decorView ?: window.decorView

/** The shown view whose text is [text], or else contains it. */
fun Activity.viewWithText(text: String): TextView {
    val texts = screenRoot().shownViews().filterIsInstance<TextView>().toList()
    return texts.firstOrNull { it.text.toString() == text } ?: texts.firstOrNull { it.text.toString().contains(text) }
        ?: error("No \"$text\" on screen; it shows ${texts.map { it.text }}")
}

/** Taps the view showing [text] where it takes taps: on itself or the row around it. */
fun Activity.tap(text: String) {
    var view: View = viewWithText(text)
    while (!view.isClickable && view.parent is View) view = view.parent as View
    view.performClick()
}

/** The shown view of [id] on the screen. */
fun <T : View> Activity.shown(id: Int): T = screenRoot().shownViews().firstOrNull { it.id == id }?.let {
    @Suppress("UNCHECKED_CAST")
    it as T
} ?: error("No view ${resources.getResourceEntryName(id)} shown")

/** The backend's collections [names] as the seed has them, for a test that needs them unchanged. */
fun reseed(vararg names: String) {
    val seed = State.seeded()
    for (name in names) {
        AppTest.backend.state[name].clear()
        AppTest.backend.state[name].addAll(seed[name])
    }
}

/**
 * Signs Anna in and opens the main screen's More tab. She is given a profile picture first: the
 * More tab's profile cell can't yet show a user without one (outside these tests' areas).
 */
fun AppTest.openMoreTab(): Activity {
    AppTest.backend.state.find("users", "u-anna")!!.addProperty("profile_img", AppTest.backend.url + "uploads/anna/anna.jpg")
    val main = signIn()
    main.findViewById<View>(com.dranotra.mobile.app.R.id.nav_bottom_navigation)!!.performClick()
    idle()
    return main
}

/**
 * Taps a push of [type] for [id] in Anna's organisation, as OneSignal hands it to the app: the
 * splash boots again and the main screen it opens goes where the push says; returns that main screen.
 */
fun AppTest.openPush(type: String, id: String): Activity {
    com.onesignal.OneSignal.openNotification(com.onesignal.OSNotification(
        org.json.JSONObject().put("type", type).put("id", id).put("organisation_id", "org-1"), "push"))
    idle()
    val splash = launch(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity).get()
    val main = next(splash)
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    return main
}
