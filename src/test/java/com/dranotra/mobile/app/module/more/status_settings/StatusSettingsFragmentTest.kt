/*
 * Robolectric tests cover the status editor, opened by tapping the More tab's status row, and read
 * what was saved from user 1001's membership in backend.state. Each test picks or types a status
 * and saves through the toolbar's action_save item. It then checks the stored JSON and that the
 * More screen shows the result. The status getter looks the user up again on every read, so it
 * reflects the backend after the save.
 */
package com.dranotra.mobile.app.module.more.status_settings

import android.app.Activity
import android.widget.EditText
import backend.Dates
import backend.obj
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.more.MoreFragment
import com.dranotra.mobile.app.module.more.all
import com.dranotra.mobile.app.module.more.dialog
import com.dranotra.mobile.app.module.more.openTab
import com.dranotra.mobile.app.module.more.root
import com.dranotra.mobile.app.module.more.screen
import com.dranotra.mobile.app.module.more.settle
import com.dranotra.mobile.app.module.more.shows
import com.dranotra.mobile.app.module.more.tap
import com.dranotra.mobile.app.module.more.tapId
import com.dranotra.mobile.app.module.more.toolbarItem
import com.google.gson.JsonObject
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

/** The status editor, reached from the More tab's status row. */
@Config(qualifiers = "w411dp-h2400dp")
class StatusSettingsFragmentTest : AppTest() {

    /**
     * JUnit runs this before every test, so each test starts after restartBackend.
     */
    @Before
    fun freshBackend() = restartBackend()

    /**
     * Turns a JSON null status into Kotlin null, so the clearing test can assert that no status
     * remains.
     */
    private val status: JsonObject? get() = backend.state.find("users", "1001")!!.getAsJsonObject("membership").get("status")
        .takeUnless { it.isJsonNull }?.asJsonObject

    private fun editor(): Pair<Activity, StatusSettingsFragment> {
        val activity = signIn()
        // The row is found by its placeholder text, which is shown when no status is set; the
        // clearing test seeds a status and taps its text instead.
        activity.openTab(R.id.nav_bottom_navigation).root.tap(activity.getString(R.string.update_status_placeholder))
        return activity to activity.screen() as StatusSettingsFragment
    }

    @Test
    fun aPresetIsSavedAsTheStatus() {
        val (activity, editor) = editor()

        editor.root.tap(activity.getString(R.string.status_preset_meeting))
        editor.root.toolbarItem(R.id.action_save)

        assertEquals("📅", status!!.str("emoji"))
        assertEquals(activity.getString(R.string.status_preset_meeting), status!!.str("text"))
        // Hours until expiry: the gap in milliseconds divided by 3 600 000. The meeting preset
        // should end about an hour from now, and 0.9..1.0 leaves room for the time the test itself
        // takes; for example, 3 540 000 ms gives 0.983.
        val hours = (Dates.parse(status!!.str("expires_at")!!).time - Date().time) / 3600000.0
        assertTrue("$hours", hours in 0.9..1.0)
        val more = activity.screen()
        assertTrue(more is MoreFragment)
        assertTrue(more.root.shows(activity.getString(R.string.status_preset_meeting)))
    }

    @Test
    fun anEmojiPickedFromTheSheetIsSaved() {
        val (activity, editor) = editor()

        editor.root.tapId(R.id.emoji_container)
        // The emoji sheet is a dialog; the emoji is found by its content description anywhere in
        // the dialog's view tree and clicked directly.
        dialog()!!.window!!.decorView.all().first { it.contentDescription == "🤔" }.performClick()
        // settle runs before the check so that the picked emoji has reached the editor.
        settle()
        assertTrue(editor.root.shows("🤔"))
        editor.root.toolbarItem(R.id.action_save)

        assertEquals("🤔", status!!.str("emoji"))
        assertTrue(activity.screen().root.shows("🤔"))
    }

    @Test
    fun ownTextAndAClearingTimeAreSaved() {
        val (activity, editor) = editor()
        // Picking the preset fills in both emoji and text; typing then replaces only the text, so
        // the saved status keeps the preset's emoji.
        editor.root.tap(activity.getString(R.string.status_preset_meeting))
        editor.root.findViewById<EditText>(R.id.status_input)!!.setText("Op cursus")
        settle()

        editor.root.tap(activity.getString(R.string.clear_after_title))
        // The clear-after choice opens as a screen of its own; choosing today must lead back to
        // the editor.
        activity.screen().root.tap(activity.getString(R.string.today))
        assertTrue(activity.screen() is StatusSettingsFragment)
        editor.root.toolbarItem(R.id.action_save)

        assertEquals("Op cursus", status!!.str("text"))
        assertEquals("📅", status!!.str("emoji"))
        // Dividing by 1000 compares whole seconds, so millisecond differences between the stored
        // string and DateHelper.endOfDayDate don't fail the test.
        assertEquals(DateHelper.endOfDayDate.time / 1000, Dates.parse(status!!.str("expires_at")!!).time / 1000)
    }

    @Test
    fun clearingTheEditorClearsTheStatus() {
        // Seeds a status with a null expiry before sign-in, so the More tab shows its text instead
        // of the placeholder.
        backend.state.find("users", "1001")!!.getAsJsonObject("membership")
            .add("status", obj("emoji" to "🤒", "text" to "Ziek thuis", "expires_at" to null))
        val activity = signIn()
        activity.openTab(R.id.nav_bottom_navigation).root.tap("Ziek thuis")
        val editor = activity.screen()

        // close_btn empties the editor; saving then must store no status and bring the placeholder
        // back on the More tab.
        editor.root.tapId(R.id.close_btn)
        editor.root.toolbarItem(R.id.action_save)

        assertEquals(null, status)
        assertTrue(activity.screen().root.shows(activity.getString(R.string.update_status_placeholder)))
    }
}
