package com.dranotra.mobile.app.host

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import io.reactivex.plugins.RxJavaPlugins
import java.time.Duration
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger
import kotlin.system.exitProcess
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * Runs the app as a device would, under Robolectric: `mvn -q test-compile exec:java@device` (see the
 * README). Not a test: the test command doesn't run it.
 */
object Device {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore().run(Request.method(DeviceSession::class.java, "run"))
        result.failures.forEach { println(it.trace) }
        // Robolectric's main thread lives on, as under surefire, which ends its JVM the same way.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * The session, inside Robolectric's sandbox, where Robolectric has created the manifest's Application:
 * starts the stand-in backend and points the app at it, launches the launcher activity, then prints
 * the screen after each step read from standard input, until the input ends or the app closes.
 * Steps: `tap <text or id>`, `type <id or text> <text>`, `back`.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceSession {

    private class Entry(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int) {
        val activity: Activity get() = controller.get()
    }

    private class Window(val lines: MutableList<String> = mutableListOf(), val targets: MutableList<View> = mutableListOf())

    private val app = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<Entry>()
    private val running = AtomicInteger()
    private var toasts = 0

    companion object {
        private lateinit var backend: Backend

        /** Before Robolectric creates the Application, whose model reads the server setting once. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Backend.start()
            println("Stand-in backend at ${backend.url}")
        }
    }

    @Test
    fun run() {
        connectToWifi()
        // The device is where the seed's users live, so the splash doesn't ask to change the time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"))
        // Counts the RxJava tasks that are running, so that a step waits for the app's background work.
        RxJavaPlugins.setScheduleHandler { task ->
            Runnable {
                running.incrementAndGet()
                try { task.run() } finally { running.decrementAndGet() }
            }
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        open(launch, -1)
        val input = System.`in`.bufferedReader()
        while (stack.isNotEmpty()) {
            settle()
            if (stack.isEmpty()) break
            print(screen())
            val line = input.readLine() ?: break
            println("> $line")
            perform(line.trim())
        }
        if (stack.isEmpty()) println("(the app has closed)")
        backend.stop()
    }

    /** The device is on Wi-Fi, its networks named by their type, which the app checks. */
    private fun connectToWifi() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        for (info in connectivity.allNetworkInfo) {
            ReflectionHelpers.setField(info, "mTypeName", if (info.type == ConnectivityManager.TYPE_WIFI) "WIFI" else "MOBILE")
        }
    }

    private fun perform(step: String) {
        val (command, rest) = (step.split(Regex("\\s+"), 2) + "").let { it[0] to it[1] }
        val window = windows().last()
        when (command) {
            "tap" -> find(window, rest, null)?.performClick()
            "type" -> {
                val (name, text) = (rest.split(Regex("\\s+"), 2) + "").let { it[0] to it[1] }
                (find(window, name, EditText::class.java) as EditText?)?.apply { requestFocus(); setText(text) }
            }
            "back" -> topDialog()?.onBackPressed() ?: stack.last().activity.onBackPressed()
            "" -> {}
            else -> println("(steps: tap <text or id>, type <id> <text>, back)")
        }
    }

    /** The target in [window] whose id or one of whose texts is [name]: exactly, else ignoring case, else containing it. */
    private fun find(window: Window, name: String, type: Class<*>?): View? {
        val targets = window.targets.filter { type == null || type.isInstance(it) }
        val tests = listOf<(String) -> Boolean>({ it == name }, { it.equals(name, true) }, { it.contains(name, true) })
        for (test in tests) {
            targets.firstOrNull { view -> test(idName(view)) || texts(view).any(test) }?.let {
                if (it.isEnabled) return it
                println("(\"$name\" is disabled)")
                return null
            }
        }
        println("(nothing to ${if (type == null) "tap" else "type into"} named \"$name\")")
        return null
    }

    // The activities, as the system keeps them: started ones opened, finished ones closed, results handed back.

    private fun open(intent: Intent, requestCode: Int) {
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null || info.packageName != app.packageName) {
            println("(opens outside the app: $intent)")
            return
        }
        val type = Class.forName(info.name).asSubclass(Activity::class.java)
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.forEach { it.activity.finish() }
        }
        val reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0
        val existing = stack.indexOfLast { it.activity.javaClass == type && !it.activity.isFinishing }
        if (reuse && existing >= 0) {
            stack.drop(existing + 1).forEach { it.activity.finish() }
            stack[existing].controller.newIntent(intent)
            return
        }
        val below = stack.lastOrNull()
        below?.controller?.pause()
        stack += Entry(Robolectric.buildActivity(type, intent).setup(), intent, requestCode)
        below?.controller?.stop()
    }

    private fun close(entry: Entry) {
        val top = entry == stack.last()
        if (top) entry.controller.pause().stop()
        entry.controller.destroy()
        stack.remove(entry)
        val below = stack.lastOrNull() ?: return
        if (top) {
            if (entry.requestCode >= 0) {
                val shadow = shadowOf(entry.activity)
                shadowOf(below.activity).receiveResult(entry.intent, shadow.resultCode, shadow.resultIntent)
            }
            below.controller.restart().resume()
        }
    }

    /** Lets the app run until it is quiet: the main looper and RxJava's threads have nothing to do. */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.nanoTime() + Duration.ofSeconds(10).toNanos()
        var quiet = 0
        var last = System.nanoTime()
        while (quiet < 30 && System.nanoTime() < end) {
            val busy = !looper.isIdle || running.get() > 0 ||
                looper.nextScheduledTaskTime.let { it != Duration.ZERO && it.toMillis() - SystemClock.uptimeMillis() < 3000 }
            // The looper's clock moves with the real one.
            val now = System.nanoTime()
            looper.idleFor(Duration.ofNanos(now - last))
            last = now
            Thread.sleep(10)
            quiet = if (busy) 0 else quiet + 1
            if (follow()) quiet = 0
        }
    }

    private fun follow(): Boolean {
        stack.lastOrNull()?.let { top ->
            shadowOf(top.activity).nextStartedActivityForResult?.let { open(it.intent, it.requestCode); return true }
        }
        stack.firstOrNull { it.activity.isFinishing }?.let { close(it); return true }
        return false
    }

    // The screen.

    private fun screen(): String {
        val out = StringBuilder("== ${stack.last().activity.javaClass.simpleName} ==\n")
        windows().forEachIndexed { i, window ->
            if (i > 0) out.append("-- dialog --\n")
            window.lines.forEach { out.append(it).append('\n') }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            out.append("-- toast --\n\"").append(ShadowToast.getTextOfLatestToast()).append("\"\n")
        }
        return out.toString()
    }

    /** The top activity's window, then the dialogs it shows. */
    private fun windows(): List<Window> {
        val roots = listOf(stack.last().activity.window.decorView) + dialogs().map { it.window!!.decorView }
        return roots.map { Window().also { window -> walk(it, "", window, null) } }
    }

    private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing && activityOf(it.context).let { a -> a == null || a == stack.last().activity } }

    private fun topDialog(): Dialog? = dialogs().lastOrNull()

    private fun activityOf(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }

    /**
     * Lists [view]'s visible texts and its targets (views that can be tapped or typed into): a target
     * as `[id] "its texts"`, with the texts of the plain views inside it, and its own targets below it.
     */
    private fun walk(view: View, indent: String, window: Window, texts: MutableList<String>?) {
        if (!view.isShown || !onScreen(view)) return
        if (view.isClickable || view is EditText) {
            window.targets += view
            val line = window.lines.size
            window.lines += ""
            val own = mutableListOf<String>()
            text(view)?.let(own::add)
            children(view).forEach { walk(it, "$indent  ", window, own) }
            window.lines[line] = "$indent[${idName(view)}]" + own.joinToString("") { " \"$it\"" } + state(view)
        } else {
            text(view)?.let { if (texts != null) texts += it else window.lines += "$indent\"$it\"" }
            children(view).forEach { walk(it, indent, window, texts) }
        }
    }

    /** A target's own text and those of the plain views inside it. */
    private fun texts(view: View): List<String> {
        val window = Window()
        val own = mutableListOf<String>()
        text(view)?.let(own::add)
        children(view).forEach { walk(it, "", window, own) }
        return own
    }

    private fun children(view: View) = (view as? ViewGroup)?.let { group -> (0 until group.childCount).map(group::getChildAt) }.orEmpty()

    private fun text(view: View): String? = when {
        view is TextView -> view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        view.isClickable -> view.contentDescription?.toString()?.takeIf { it.isNotEmpty() }
        else -> null
    }

    private fun state(view: View) = buildString {
        if (view is EditText) append(" (field" + (view.hint?.takeIf { view.text.isEmpty() }?.let { ", hint \"$it\"" } ?: "") + ")")
        if (view is CompoundButton) append(if (view.isChecked) " (on)" else " (off)")
        if (!view.isEnabled) append(" (disabled)")
    }

    /**
     * A view's id; a field without one goes by the id of the box around it (as the login screens'
     * FAEditTextBox), and so does a view that is all of a box with an id (as the app's buttons, whose
     * clickable view fills them).
     */
    private fun idName(view: View): String {
        var named: Any? = view
        if (view is EditText) while (named is View && named.id == View.NO_ID) named = named.parent
        while (named is View && (named.parent as? ViewGroup)?.let { it.childCount == 1 && it.id != View.NO_ID } == true) named = named.parent
        val id = (named as? View)?.id ?: View.NO_ID
        return if (id == View.NO_ID) "" else runCatching { view.resources.getResourceEntryName(id) }.getOrDefault("")
    }

    /** Off-screen pages (a pager's neighbours) are left out; what lies below, in a scrolling view, is kept. */
    private fun onScreen(view: View): Boolean {
        val at = IntArray(2).also(view::getLocationInWindow)
        return at[0] + view.width / 2 in 0 until view.rootView.width.coerceAtLeast(1)
    }
}
