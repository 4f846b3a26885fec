/*
 * Drives the app as a phone would, under Robolectric. It reads text steps from standard input,
 * carries them out as touches, key presses, pushes or shares, and prints each screen as lines of
 * texts and named targets. DeviceSession keeps its own activity stack: it opens started
 * activities, closes finished ones, hands results back, and answers intents meant for other apps,
 * such as the camera and the document picker. Between steps, settle() runs the main looper and
 * waits for counted RxJava tasks, short timers and queued jobs, which the Timed schedulers and the
 * JobQueue shadow record. Device.main runs the single run() test through JUnit and exits with its
 * outcome.
 */
package com.dranotra.mobile.app.host

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.CalendarContract
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.AbsSeekBar
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.core.app.JobIntentService
import backend.Backend
import com.dranotra.mobile.app.common.util.mediaPicker.Gallery
import com.dranotra.mobile.app.module.events.EventTest
import com.onesignal.OneSignal
import com.warkiz.widget.IndicatorSeekBar
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.system.exitProcess
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowJobScheduler
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers
import rx.Subscription
import rx.functions.Action0
import rx.plugins.RxJavaHooks

/**
 * Runs the app as a device would, under Robolectric: `mvn -q test-compile exec:java@device` (see the
 * README). Not a test: the test command doesn't run it.
 */
object Device {
    @JvmStatic
    fun main(args: Array<String>) {
        // Request.method runs only run(), but through the Robolectric runner, so the sandbox and
        // the class's @BeforeClass still come first. Each failure prints its stack trace.
        val result = JUnitCore().run(Request.method(DeviceSession::class.java, "run"))
        result.failures.forEach { println(it.trace) }
        // Robolectric's main thread lives on, as under surefire, which ends its JVM the same way.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * The session, inside Robolectric's sandbox, where Robolectric has created the manifest's Application,
 * on a phone's screen: starts the stand-in backend and points the app at it, puts photos, a video and
 * a PDF on the device and a calendar among its apps, launches the launcher activity, then prints the
 * screen after each step read from standard input (README), until the input ends or the app closes.
 */
@Config(qualifiers = "w411dp-h891dp", shadows = [DeviceSession.JobQueue::class, DeviceSession.Gpu::class])
@RunWith(RobolectricTestRunner::class)
class DeviceSession {

    /**
     * One activity on the session's stack, with the intent and request code it was opened with.
     * close() hands a result back only for a request code of 0 or more, so -1 marks a plain start.
     */
    private class Entry(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int) {
        val activity: Activity get() = controller.get()
    }

    /** What a window shows: its lines, and its targets by the names printed for them (`id#2` for an id's second target). */
    private class Window(val root: View? = null) {
        /**
         * lines is what screen() prints. targets and names are parallel lists: names[i] is how
         * targets[i] is printed and looked up. counts numbers repeated ids, so the second target
         * with id send is printed as send#2.
         */
        val lines = mutableListOf<String>()
        val targets = mutableListOf<View>()
        val names = mutableListOf<String>()
        val counts = mutableMapOf<String, Int>()
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The activity stack, with the top activity last; run() ends when the stack is empty.
     */
    private val stack = mutableListOf<Entry>()
    /**
     * The RxJava tasks and job threads that are running now; settle() counts the app as busy while
     * this is above 0.
     */
    private val running = AtomicInteger()
    /**
     * The System.nanoTime by which every short timer noted so far is due; settle() stays busy
     * until then.
     */
    private val timersDueBy = AtomicLong()
    /**
     * The number of toasts already printed, so that screen() shows each toast once.
     */
    private var toasts = 0
    private val downloads: File = Files.createTempDirectory("downloads").toFile()
    /**
     * The permission request that was last allowed. It is compared by identity, so it stops
     * showing as pending while the shadow still reports it as the last request.
     */
    private var permissionsAnswered: ShadowActivity.PermissionsRequest? = null
    /**
     * Set when the app went to the background through a push or a share. The next open() then
     * leaves the entry below alone, since it is already stopped, and clears the flag.
     */
    private var inBackground = false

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
                // The task is counted around its run and uncounted in finally, so a task that
                // throws still stops counting as running.
                running.incrementAndGet()
                try { task.run() } finally { running.decrementAndGet() }
            }
        }
        // ... and waits for their timers due within 3 s (a debounced search, a link's preview), as for the looper's.
        RxJavaPlugins.setComputationSchedulerHandler { computation -> Timed(computation) }
        // Does the same for RxJava 1's computation scheduler, which RxJava 2's plugins do not
        // reach.
        RxJavaHooks.setOnComputationScheduler { computation -> Timed1(computation) }
        // What the phone holds: photos and a video in its gallery, a PDF in its downloads, a calendar of its own.
        Gallery.install(photoCount = 3, videoCount = 1)
        // A short PDF header padded with 24000 bytes, so the file has some size.
        File(downloads, "rooster-week-20.pdf").writeBytes("%PDF-1.4 rooster\n".toByteArray() + ByteArray(24_000) { 32 })
        // EventTest's calendar provider answers at the calendar authority, so the app finds a
        // calendar on the phone.
        Robolectric.setupContentProvider(EventTest.PhoneCalendar::class.java, CalendarContract.AUTHORITY)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Request code -1: the launcher activity hands no result back.
        open(launch, -1)
        val input = System.`in`.bufferedReader()
        while (stack.isNotEmpty()) {
            // Each step starts from a quiet app. Settling can finish the last activity, hence the
            // second check for an empty stack.
            settle()
            if (stack.isEmpty()) break
            print(screen())
            // The end of input ends the session. Each step is echoed below the screen it acted on,
            // so the transcript reads in order.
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

    /**
     * Each step is a command word followed by the rest of the line; the rest names a target as
     * find() or named() match it.
     */
    private fun perform(step: String) {
        val (command, rest) = split(step)
        // Steps act on the last window, which is a popup over a dialog over the activity, the
        // topmost that a finger would reach.
        val window = windows().last()
        // tap accepts a clickable view or a list row; type clears a field that has text and then
        // appends; back closes a popup, else the top dialog, else the top activity. When no target
        // is found, a note is printed and nothing is done.
        when (command) {
            "tap" -> find(window, rest) { it.isClickable || it.parent is AbsListView }?.let(::click)
            "hold" -> find(window, rest) { it.isLongClickable }?.performLongClick()
            "type" -> split(rest).let { (name, text) -> (find(window, name) { it is EditText } as EditText?)?.apply { requestFocus(); if (length() > 0) setText(""); append(text) } }
            "enter" -> (find(window, rest) { it is EditText } as EditText?)?.let(::pressActionKey)
            "set" -> split(rest).let { (name, value) -> find(window, name, ::isPicker)?.let { set(it, value) } }
            "scroll" -> scroll(rest)
            "swipe" -> split(rest).let { (name, side) -> named(window.root!!, name)?.let { swipe(it, side == "left") } ?: println("(nothing named \"$name\")") }
            "allow" -> allow()
            "push" -> rest.split(Regex("\\s+")).let { push(it[0], it.getOrNull(1).orEmpty(), it.getOrNull(2)) }
            "share" -> split(rest).let { (target, what) -> share(target, what) }
            "back" -> window.root!!.takeIf(::isPopup)?.let(::pressBack) ?: topDialog()?.onBackPressed() ?: stack.last().activity.onBackPressed()
            "" -> {}
            else -> println("(steps: tap, hold, type, enter, set, scroll, swipe, allow, push, share, back: see the README)")
        }
    }

    /** Clicks [view]; a list's row (a menu's item) through its list, as a finger on the row does. */
    private fun click(view: View) {
        // A list row that is not clickable itself is clicked through its list, with its position
        // and id, which fires the list's item listener.
        val list = view.parent as? AbsListView
        if (list == null || view.isClickable) view.performClick()
        else list.getPositionForView(view).let { list.performItemClick(view, it, list.getItemIdAtPosition(it)) }
    }

    /** Back pressed on a popup window's view, which closes it. */
    private fun pressBack(root: View) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { root.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }

    /**
     * Splits at the first run of whitespace, and the appended empty string gives a one-word step
     * an empty rest: "back" becomes back and "", while "type email a b" becomes type and "email a
     * b".
     */
    private fun split(text: String) = (text.split(Regex("\\s+"), 2) + "").let { it[0] to it[1] }

    /** The keyboard's action key: the field's action (search, send, ...), else Enter. */
    private fun pressActionKey(field: EditText) {
        // IME_MASK_ACTION keeps only the action bits. Values above IME_ACTION_NONE are real
        // actions such as go, search, send, next or done, while unspecified and none fall back to
        // Enter pressed and released.
        val action = field.imeOptions and EditorInfo.IME_MASK_ACTION
        if (action > EditorInfo.IME_ACTION_NONE) field.onEditorAction(action)
        else listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { field.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_ENTER)) }
    }

    // Pickers: a date (2026-12-24), a time (14:30), a slider's value, dragged to as a finger does.

    private fun isPicker(view: View) = view is DatePicker || view is TimePicker || view is AbsSeekBar || view is IndicatorSeekBar

    private fun set(picker: View, value: String) {
        // Numbers are read between the - and : separators, and anything that is not a number is
        // dropped: "14:30" gives 14 and 30. The count must be 3 for a date, 2 for a time and 1 for
        // a slider.
        val numbers = value.split('-', ':').mapNotNull { it.toIntOrNull() }
        if (numbers.size != when (picker) { is DatePicker -> 3; is TimePicker -> 2; else -> 1 }) return println("(\"$value\" doesn't fit that picker)")
        // DatePicker counts months from 0, so the month given is lowered by one.
        when (picker) {
            is DatePicker -> picker.updateDate(numbers[0], numbers[1] - 1, numbers[2])
            is TimePicker -> { picker.hour = numbers[0]; picker.minute = numbers[1] }
            else -> {
                val down = SystemClock.uptimeMillis()
                touch(picker, down, MotionEvent.ACTION_DOWN, down, 0f)
                // The finger moves one pixel at a time from the left edge, each move a real touch
                // event, until the slider reads the wanted value. x is where that happened, or
                // null if no position gave the value.
                val x = (0..picker.width).firstOrNull { touch(picker, down, MotionEvent.ACTION_MOVE, SystemClock.uptimeMillis(), it.toFloat()); sliderValue(picker) == numbers[0] }
                // The finger lifts at that position, or at the right edge when the value was never
                // reached.
                touch(picker, down, MotionEvent.ACTION_UP, SystemClock.uptimeMillis(), (x ?: picker.width).toFloat())
                if (x == null) println("(the slider has no value ${numbers[0]})")
            }
        }
    }

    /**
     * Scrolls the page's longest list or scrolling box, down and then back up, until a view named
     * [name] is laid out in it (and so on the screen printed); the app loads more as it scrolls.
     */
    private fun scroll(name: String) {
        // Scrolls down first, then back up. Each pass scrolls by half the box, until the name
        // shows or no box can move further that way.
        for (direction in intArrayOf(1, -1)) {
            while (true) {
                val root = windows().last().root!!
                if (named(root, name) != null) return
                // The tallest box that can still scroll in this direction; when none is left, this
                // direction ends.
                val box = views(root).filter { it is ViewGroup && it.canScrollVertically(direction) }.maxByOrNull { it.height } ?: break
                val by = direction * box.height / 2
                // Lists scroll through scrollListBy and other boxes through scrollBy. Settling
                // after each scroll lets newly loaded content lay out before the name is checked
                // again.
                if (box is AbsListView) box.scrollListBy(by) else box.scrollBy(0, by)
                settle()
            }
        }
        println("(nothing named \"$name\" in the lists)")
    }

    /** A finger drawn across [view] to the left or right, as a swipe of a pager is. */
    private fun swipe(view: View, left: Boolean) {
        // The swipe starts and ends at 90% and 10% of the width: a view 400 px wide, swiped left,
        // runs from 360 to 40.
        val (from, to) = if (left) view.width * 0.9f to view.width * 0.1f else view.width * 0.1f to view.width * 0.9f
        val down = SystemClock.uptimeMillis()
        // Ten moves 10 ms apart, each a tenth further along: step 5 of that swipe is at x 200.
        fun touch(action: Int, step: Int) = touch(view, down, action, down + step * 10L, from + (to - from) * step / 10)
        touch(MotionEvent.ACTION_DOWN, 0)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, 10)
    }

    /** A finger's [action] on [view] at [x], halfway down, in the gesture that began at [down]. */
    private fun touch(view: View, down: Long, action: Int, time: Long, x: Float) =
        MotionEvent.obtain(down, time, action, x, view.height / 2f, 0).also { view.dispatchTouchEvent(it); it.recycle() }

    /**
     * A slider's progress, or null for any other view, which is how state() tells sliders apart.
     */
    private fun sliderValue(view: View) = (view as? AbsSeekBar)?.progress ?: (view as? IndicatorSeekBar)?.progress

    /** Allows what the app last asked for, as the system's permission screen does. */
    private fun allow() {
        val activity = stack.last().activity
        // When nothing is pending, a note is printed and nothing else happens.
        val request = pendingPermissions() ?: return println("(no permission is asked for)")
        permissionsAnswered = request
        // The permissions are granted in the shadow before the callback, so a permission check
        // agrees with the result the activity then receives, with every permission granted.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /**
     * The activity's last permission request, unless allow() has already answered that same
     * object.
     */
    private fun pendingPermissions() = shadowOf(stack.last().activity).lastRequestedPermission?.takeIf { it !== permissionsAnswered }

    /**
     * The app goes to the background (Home), a push of [type] for [id] (in [organisation], when named)
     * reaches the phone through OneSignal, and its notification is tapped; the app comes back as the
     * push opens it, or as it was when none is shown.
     */
    private fun push(type: String, id: String, organisation: String?) {
        // The top activity is paused and stopped, as pressing Home does.
        stack.last().controller.pause().stop()
        val data = JSONObject().put("type", type).put("id", id).apply { organisation?.let { put("organisation_id", it) } }
        // A null return means no notification is shown.
        val shown = OneSignal.receiveNotification(app, "$type $id", data)
        if (shown == null) {
            println("(no push is shown)")
            // With nothing to tap, the app comes back to the foreground as it was.
            stack.last().controller.restart().resume()
            return
        }
        // The stopped activity stays stopped while the push opens its activity over it; open()
        // reads this flag and clears it.
        inBackground = true
        OneSignal.openNotification(shown)
    }

    /**
     * Another app shares [what] through the system's share sheet to the app's share target whose name
     * holds [target] (`timeline`, `chat`): the phone's files that its words name, else it as a text. The
     * app goes to the background, behind the sharing app, and the target opens, as the system opens it.
     */
    private fun share(target: String, what: String) {
        // Each word is looked up by name among the phone's files. A single word that is not a file
        // turns the whole text into a plain text share: "photo0.jpg photo1.jpg" shares two
        // streams, while "hi photo0.jpg" shares text.
        val files = what.split(Regex("\\s+")).map { name -> phoneFiles().firstOrNull { it.name == name } }
        val intent = if (files.any { it == null }) Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, what) else {
            val type = files.map { mimeType(it!!) }.distinct().singleOrNull() ?: "*/*"
            val uris = files.map { document(it!!) }
            // One file uses ACTION_SEND with a single stream; several files use
            // ACTION_SEND_MULTIPLE with a list of streams.
            if (uris.size == 1) Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uris[0])
            else Intent(Intent.ACTION_SEND_MULTIPLE).setType(type).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        }
        // Takes the first activity that accepts the intent and whose simple class name contains
        // target, ignoring case; when none does, a note is printed.
        val info = app.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo }.firstOrNull { it.name.substringAfterLast('.').contains(target, true) }
            ?: return println("(the share sheet offers no \"$target\" for that)")
        stack.last().controller.pause().stop()
        inBackground = true
        // The intent is made explicit for that activity and opened as a new entry, with no result
        // asked for.
        open(intent.setClassName(info.packageName, info.name), -1)
    }

    /**
     * The target in [window] that [fits] and whose printed name or one of whose texts is [name], as
     * [matchers] test it.
     */
    private fun find(window: Window, name: String, fits: (View) -> Boolean): View? {
        // The matchers are tried in order across all targets, so an exact match anywhere wins over
        // a partial match earlier on the screen.
        for (test in matchers(name)) {
            // A target matches by its printed name or by any text inside it, and it must also be
            // of the kind the step needs.
            window.targets.indices.firstOrNull { i -> fits(window.targets[i]) && (test(window.names[i]) || texts(window.targets[i]).any(test)) }?.let {
                // A first match that is disabled ends the search with a note, instead of falling
                // through to a later target.
                if (window.targets[it].isEnabled) return window.targets[it]
                println("(\"$name\" is disabled)")
                return null
            }
        }
        println("(nothing of that kind named \"$name\")")
        return null
    }

    /** Tests of a name against [name]: exactly, else ignoring case, else containing it. */
    private fun matchers(name: String) = listOf<(String) -> Boolean>({ it == name }, { it.equals(name, true) }, { it.contains(name, true) })

    /** The first view shown in [root] whose id or text is [name], as [matchers] test it. */
    private fun named(root: View, name: String): View? {
        val views = views(root)
        // Unlike find(), any shown view counts here, not only targets, and a TextView's trimmed
        // text is tested as well as the id name.
        return matchers(name).firstNotNullOfOrNull { test -> views.firstOrNull { test(idName(it)) || (it as? TextView)?.text?.toString()?.trim()?.let(test) == true } }
    }

    /**
     * Lists views in pre-order, parents before children; a view that is not shown drops its whole
     * subtree.
     */
    private fun views(view: View): List<View> = if (!view.isShown) emptyList() else listOf(view) + children(view).flatMap(::views)

    // The activities, as the system keeps them: started ones opened, finished ones closed, results handed back.

    private fun open(intent: Intent, requestCode: Int) {
        // An intent that the app cannot handle itself goes to answer(), which acts as the other
        // app or prints where the intent went.
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null || info.packageName != app.packageName) {
            if (!answer(intent)) println("(opens outside the app: $intent)")
            return
        }
        val type = Class.forName(info.name).asSubclass(Activity::class.java)
        // Clearing the task finishes every entry; follow() closes them later, and the reuse search
        // below skips entries that are finishing.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.forEach { it.activity.finish() }
        }
        // A singleTask activity, or a CLEAR_TOP intent, reuses the newest living instance: the
        // entries above it finish, and it gets the intent through onNewIntent.
        val reuse = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0
        val existing = stack.indexOfLast { it.activity.javaClass == type && !it.activity.isFinishing }
        if (reuse && existing >= 0) {
            stack.drop(existing + 1).forEach { it.activity.finish() }
            stack[existing].controller.newIntent(intent)
            return
        }
        // The activity below is paused before the new one is created and stopped after the new one
        // is shown. After a push or a share it is already stopped, so it is left alone.
        val below = stack.lastOrNull()?.takeUnless { inBackground }
        inBackground = false
        below?.controller?.pause()
        stack += Entry(Robolectric.buildActivity(type, intent).setup(), intent, requestCode)
        below?.controller?.stop()
    }

    /**
     * The phone's other apps: the camera takes a photo where it is asked to, the document picker
     * picks the first of the device's files (the PDF, the photos, the video) of a type asked for, and
     * the system's share sheet tells what it would share.
     */
    private fun answer(intent: Intent): Boolean {
        // Each branch returns true when it answers the intent; false makes open() print that the
        // intent left the app.
        val result = when (intent.action) {
            PackageManager.ACTION_REQUEST_PERMISSIONS -> return true // the permission screen: the screen tells, `allow` answers
            // The share sheet is not played out: it prints the text being shared, or else the
            // type, and returns without a result.
            Intent.ACTION_CHOOSER -> return true.also { println("(the system's share sheet opens, to share: ${intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.let { it.getStringExtra(Intent.EXTRA_TEXT) ?: it.type }})") }
            MediaStore.ACTION_IMAGE_CAPTURE -> {
                val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
                // The camera writes the first gallery photo to the uri it was given, so
                // Gallery.install must have run first. The result carries no data, only RESULT_OK.
                app.contentResolver.openOutputStream(output)!!.use { it.write(Gallery.photos[0].readBytes()) }
                println("(the camera takes a photo)")
                null
            }
            Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_GET_CONTENT -> {
                val types = intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.toList() ?: listOf(intent.type ?: "*/*")
                val file = phoneFiles().firstOrNull { file -> types.any { it == "*/*" || it == mimeType(file) || it.endsWith("/*") && mimeType(file).startsWith(it.dropLast(1)) } }
                    ?: return false
                println("(the document picker picks ${file.name})")
                Intent().setData(document(file))
            }
            else -> return false
        }
        // The result goes to the top activity for the intent that activity started, which
        // Robolectric matches to the request code it used.
        shadowOf(stack.last().activity).receiveResult(intent, Activity.RESULT_OK, result)
        return true
    }

    /** The device's files: the PDF, the photos, the video. */
    private fun phoneFiles() = downloads.listFiles()!!.toList() + Gallery.photos + Gallery.videos

    /** [file] as a document that another app reads, by the document provider's uri. */
    private fun document(file: File): Uri = Uri.parse("content://com.android.providers.downloads.documents/document/${file.name}").also { uri ->
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
    }

    /**
     * Any file that is not .pdf or .mp4 counts as a JPEG, as every photo is.
     */
    private fun mimeType(file: File) = when (file.extension) { "pdf" -> "application/pdf"; "mp4" -> "video/mp4"; else -> "image/jpeg" }

    /** The system's job queue, which keeps the work handed to it for the device to run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    class JobQueue : ShadowJobScheduler.ShadowJobSchedulerImpl() {
        /**
         * Enqueues as the shadow does, and also keeps the job and its work for follow() to run.
         */
        @Implementation
        override fun enqueue(job: JobInfo, work: JobWorkItem): Int = super.enqueue(job, work).also { queued += job to work }

        companion object {
            /**
             * Shared by all instances, and drained first in, first out by follow().
             */
            val queued = mutableListOf<Pair<JobInfo, JobWorkItem>>()
        }
    }

    /** The phone's GPU, which the cropper asks through EGL (native, so not here) for its largest texture: 4096 px a side. */
    @Implements(className = "com.canhub.cropper.BitmapUtils", isInAndroidSdk = false)
    class Gpu {
        @Implementation
        fun getMaxTextureSize() = 4096
    }

    /** Runs a job's work in its JobIntentService, on a thread of its own, as the system does. */
    private fun run(job: JobInfo, work: JobWorkItem) {
        // The job is cancelled in the scheduler, so it no longer waits there once it runs here.
        app.getSystemService(JobScheduler::class.java)!!.cancel(job.id)
        val service = Robolectric.buildService(Class.forName(job.service.className).asSubclass(Service::class.java)).create().get()
        // onHandleWork is protected, so it is reached by reflection.
        val handle = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
        // The job is counted before its thread starts, so settle() never sees a gap between taking
        // the job and running it.
        running.incrementAndGet()
        Thread {
            // A failing job prints its stack trace, and the session goes on.
            try { handle.invoke(service, work.intent) } catch (e: Exception) { e.printStackTrace() } finally { running.decrementAndGet() }
        }.start()
    }

    private fun close(entry: Entry) {
        // Only the top entry is still started; entries below it were stopped when they were
        // covered, so they are only destroyed.
        val top = entry == stack.last()
        if (top) entry.controller.pause().stop()
        entry.controller.destroy()
        stack.remove(entry)
        val below = stack.lastOrNull() ?: return
        if (top) {
            // A result goes back only for an entry that was opened for one. Its shadow's result
            // code and intent are handed to the entry below, for the intent that opened the closed
            // entry.
            if (entry.requestCode >= 0) {
                val shadow = shadowOf(entry.activity)
                shadowOf(below.activity).receiveResult(entry.intent, shadow.resultCode, shadow.resultIntent)
            }
            // The uncovered activity restarts and resumes after it has received the result.
            below.controller.restart().resume()
        }
    }

    /** Lets the app run until it is quiet: the main looper, RxJava's threads and the system's jobs have nothing to do. */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        // A settle lasts at most 10 s of real time.
        val end = System.nanoTime() + Duration.ofSeconds(10).toNanos()
        var quiet = 0
        var last = System.nanoTime()
        // Quiet means 30 passes in a row with nothing to do, which is about 300 ms given the 10 ms
        // sleep.
        while (quiet < 30 && System.nanoTime() < end) {
            // The app is busy when the looper has work now, a task or job is running, a noted
            // short timer is not yet due, or the looper's next delayed task is due within 3 s;
            // Duration.ZERO means no task is scheduled.
            val busy = !looper.isIdle || running.get() > 0 || System.nanoTime() < timersDueBy.get() ||
                looper.nextScheduledTaskTime.let { it != Duration.ZERO && it.toMillis() - SystemClock.uptimeMillis() < 3000 }
            // The looper's clock moves with the real one.
            val now = System.nanoTime()
            looper.idleFor(Duration.ofNanos(now - last))
            last = now
            // The screen is drawn, as a device draws it each frame: scrolls and pages animate in drawing.
            stack.lastOrNull()?.let { windows(false).forEach { window -> window.root!!.draw(Canvas()) } }
            Thread.sleep(10)
            quiet = if (busy) 0 else quiet + 1
            // When follow() opens, closes or runs something, the quiet count starts again.
            if (follow()) quiet = 0
        }
    }

    /** Notes when a timer due within 3 s is due. */
    private fun due(delay: Long, unit: TimeUnit) {
        // Only delays under 3 s are noted, and the latest due time wins: noting 500 ms and then
        // 200 ms keeps the 500 ms one.
        if (unit.toMillis(delay) < 3000) timersDueBy.accumulateAndGet(System.nanoTime() + unit.toNanos(delay), ::maxOf)
    }

    /** [scheduler], noting its timers. */
    private inner class Timed(private val scheduler: Scheduler) : Scheduler() {
        /**
         * Each worker passes its schedules on unchanged and notes their due times; an RxJava 2
         * schedule without a delay arrives here with a delay of 0.
         */
        override fun createWorker(): Worker = scheduler.createWorker().let { worker ->
            object : Worker() {
                override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable = worker.schedule(run, delay, unit).also { due(delay, unit) }
                override fun dispose() = worker.dispose()
                override fun isDisposed() = worker.isDisposed
            }
        }
    }

    /** RxJava 1's [scheduler] (RxBinding's debounced text fields), noting its timers. */
    private inner class Timed1(private val scheduler: rx.Scheduler) : rx.Scheduler() {
        /**
         * RxJava 1's Worker has separate schedule methods with and without a delay, and only the
         * delayed one is noted.
         */
        override fun createWorker(): Worker = scheduler.createWorker().let { worker ->
            object : Worker() {
                override fun schedule(action: Action0): Subscription = worker.schedule(action)
                override fun schedule(action: Action0, delay: Long, unit: TimeUnit): Subscription = worker.schedule(action, delay, unit).also { due(delay, unit) }
                override fun unsubscribe() = worker.unsubscribe()
                override fun isUnsubscribed() = worker.isUnsubscribed
            }
        }
    }

    /**
     * Does one pending thing per call, in this order: opens an activity the top one started,
     * closes the first finishing entry, or runs the oldest queued job. Returning true tells
     * settle() that something was done.
     */
    private fun follow(): Boolean {
        stack.lastOrNull()?.let { top ->
            shadowOf(top.activity).nextStartedActivityForResult?.let { open(it.intent, it.requestCode); return true }
        }
        stack.firstOrNull { it.activity.isFinishing }?.let { close(it); return true }
        JobQueue.queued.removeFirstOrNull()?.let { (job, work) -> run(job, work); return true }
        return false
    }

    // The screen.

    private fun screen(): String {
        // A header with the top activity's class name, then each window's lines, with every window
        // after the first marked as a popup or a dialog.
        val out = StringBuilder("== ${stack.last().activity.javaClass.simpleName} ==\n")
        windows().forEachIndexed { i, window ->
            if (i > 0) out.append(if (isPopup(window.root!!)) "-- popup --\n" else "-- dialog --\n")
            window.lines.forEach { out.append(it).append('\n') }
        }
        // A pending request lists each permission by its last dotted part:
        // android.permission.CAMERA prints as CAMERA.
        pendingPermissions()?.let { out.append("-- the app asks for ${it.requestedPermissions.joinToString { p -> p.substringAfterLast('.') }} (allow) --\n") }
        // A toast is printed only when the toast count has grown since the last screen, and then
        // only the latest toast.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            out.append("-- toast --\n\"").append(ShadowToast.getTextOfLatestToast()).append("\"\n")
        }
        return out.toString()
    }

    /**
     * The top activity's window, then the dialogs it shows, then the popup windows (a toolbar's overflow
     * menu) shown over those; with their lines and targets when [read].
     */
    private fun windows(read: Boolean = true): List<Window> {
        // The top activity's decor view, then the decor view of each dialog it shows.
        val roots = listOf(stack.last().activity.window.decorView) + dialogs().map { it.window!!.decorView }
        // Popups are the window manager's sub-window views shown over one of those roots, matched
        // by window token, so another activity's popups stay out.
        val popups = (shadowOf(app.getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl).views
            .filter { isPopup(it) && it.isShown && roots.any { root -> root.windowToken == (it.layoutParams as WindowManager.LayoutParams).token } }
        // With read set to false, the windows are only listed, which is how settle() gets them to
        // draw.
        return (roots + popups).map { Window(it).also { window -> if (read) walk(it, "", window, null) } }
    }

    /** A popup window's view: a sub-window of another window. */
    private fun isPopup(root: View) = (root.layoutParams as? WindowManager.LayoutParams)?.type in WindowManager.LayoutParams.FIRST_SUB_WINDOW..WindowManager.LayoutParams.LAST_SUB_WINDOW

    /**
     * Dialogs that are still showing and whose context unwraps to the top activity, or to no
     * activity at all.
     */
    private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing && activityOf(it.context).let { a -> a == null || a == stack.last().activity } }

    private fun topDialog(): Dialog? = dialogs().lastOrNull()

    /**
     * Unwraps ContextWrappers until it reaches an Activity, or returns null when the chain ends
     * without one.
     */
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
        // Hidden views, and views whose centre lies outside the window's width, such as a pager's
        // other pages, are skipped together with their children.
        if (!view.isShown || !onScreen(view)) return
        // A target is anything that can be tapped, held or typed into, a picker, or a list row.
        if (view.isClickable || view.isLongClickable || view is EditText || isPicker(view) || view.parent is AbsListView) {
            window.targets += view
            val id = idName(view)
            // merge counts this id's targets so far: the first ok prints as ok and the second as
            // ok#2. Targets without an id are counted under the empty name.
            val count = window.counts.merge(id, 1, Int::plus)!!
            val name = if (count > 1) "$id#$count" else id
            window.names += name
            val line = window.lines.size
            // The line is reserved before the children are walked, so the target appears above its
            // own nested targets. It is filled in afterwards, once the target's plain texts are
            // known.
            window.lines += ""
            val own = mutableListOf<String>()
            text(view)?.let(own::add)
            children(view).forEach { walk(it, "$indent  ", window, own) }
            window.lines[line] = "$indent[$name]" + own.joinToString("") { " \"$it\"" } + state(view)
        } else {
            // Inside a target, a plain text joins the target's line; outside any target, it gets a
            // line of its own at this indent.
            text(view)?.let { if (texts != null) texts += it else window.lines += "$indent\"$it\"" }
            children(view).forEach { walk(it, indent, window, texts) }
        }
    }

    /** A target's own text and those of the plain views inside it. */
    private fun texts(view: View): List<String> {
        // A throwaway window takes any nested targets, so only this target's own plain texts are
        // kept.
        val window = Window()
        val own = mutableListOf<String>()
        text(view)?.let(own::add)
        children(view).forEach { walk(it, "", window, own) }
        return own
    }

    private fun children(view: View) = (view as? ViewGroup)?.let { group -> (0 until group.childCount).map(group::getChildAt) }.orEmpty()

    private fun text(view: View): String? = when {
        // Blank text gives null, so nothing is printed for it.
        view is TextView -> view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        // A clickable view without text, such as an icon, goes by its content description.
        view.isClickable -> view.contentDescription?.toString()?.takeIf { it.isNotEmpty() }
        else -> null
    }

    private fun state(view: View) = buildString {
        // A field's hint is shown only while the field is empty.
        if (view is EditText) append(" (field" + (view.hint?.takeIf { view.text.isEmpty() }?.let { ", hint \"$it\"" } ?: "") + ")")
        if (view is CompoundButton) append(if (view.isChecked) " (on)" else " (off)")
        if (view is DatePicker) append(" (date %d-%02d-%02d)".format(view.year, view.month + 1, view.dayOfMonth))
        if (view is TimePicker) append(" (time %02d:%02d)".format(view.hour, view.minute))
        sliderValue(view)?.let { append(" (slider at $it)") }
        // (hold) marks a view that only a long press reaches.
        if (!view.isClickable && view.isLongClickable && view !is EditText) append(" (hold)")
        if (view.isSelected) append(" (selected)")
        if (!view.isEnabled) append(" (disabled)")
    }

    /**
     * A view's id; a field without one goes by the id of the box around it (as the login screens'
     * FAEditTextBox), and so does a view that is all of a box with an id (as the app's buttons, whose
     * clickable view fills them).
     */
    private fun idName(view: View): String {
        var named: Any? = view
        // An EditText without an id takes the id of its nearest ancestor that has one.
        if (view is EditText) while (named is View && named.id == View.NO_ID) named = named.parent
        // Then the name climbs while the parent has an id and this view as its only child: a
        // button filling a box with id save is named save.
        while (named is View && (named.parent as? ViewGroup)?.let { it.childCount == 1 && it.id != View.NO_ID } == true) named = named.parent
        val id = (named as? View)?.id ?: View.NO_ID
        // An id that has no resource entry gives an empty name instead of an error.
        return if (id == View.NO_ID) "" else runCatching { view.resources.getResourceEntryName(id) }.getOrDefault("")
    }

    /** Off-screen pages (a pager's neighbours) are left out; what lies below, in a scrolling view, is kept. */
    private fun onScreen(view: View): Boolean {
        val at = IntArray(2).also(view::getLocationInWindow)
        // Only the horizontal centre is checked, against the window's width. That width is at
        // least 1, so a zero-width root still admits x = 0, and nothing is cut off vertically.
        return at[0] + view.width / 2 in 0 until view.rootView.width.coerceAtLeast(1)
    }
}
