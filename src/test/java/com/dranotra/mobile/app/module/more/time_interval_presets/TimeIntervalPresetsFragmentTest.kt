/*
 * Robolectric tests cover the pause page, reached from the More tab, in cases where notifications
 * are held back, either by the user's notification schedule or by the device. schedule() writes a
 * weekly schedule for user 1001 into backend.state, counting days from today in Amsterdam time,
 * and then calls notificationStatus as a save would. Tests call it before signIn, so the app loads
 * the schedule as it starts.
 */
package com.dranotra.mobile.app.module.more.time_interval_presets

import android.app.NotificationManager
import backend.notificationStatus
import backend.obj
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.more.openTab
import com.dranotra.mobile.app.module.settings.notifications.schedule.overview.NotificationScheduleFragment
import com.dranotra.mobile.app.module.more.root
import com.dranotra.mobile.app.module.more.screen
import com.dranotra.mobile.app.module.more.shows
import com.dranotra.mobile.app.module.more.tap
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The pause page (do not disturb) when the notification schedule or the device holds notifications back. */
@Config(qualifiers = "w411dp-h2400dp")
class TimeIntervalPresetsFragmentTest : AppTest() {

    /**
     * JUnit runs this before every test, so each test starts after restartBackend.
     */
    @Before
    fun freshBackend() = restartBackend()

    /**
     * The order matches Calendar.DAY_OF_WEEK minus one: SUNDAY is 1, so sunday sits at index 0 and
     * saturday at 6.
     */
    private val days = listOf("sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday")

    /** Anna's schedule: on the days of [on] (0 = today) notifications come all day, on the others none. */
    private fun schedule(vararg on: Int) {
        // Today's index into days, 0 for Sunday through 6 for Saturday, read in the Amsterdam time
        // zone.
        val today = Calendar.getInstance(TimeZone.getTimeZone("Europe/Amsterdam")).get(Calendar.DAY_OF_WEEK) - 1
        val schedule = obj("enabled" to true)
        // A day's offset from today is (index - today + 7) % 7, and the + 7 keeps it from going
        // negative. If today is Wednesday (3), sunday gets (0 - 3 + 7) % 7 = 4 and wednesday gets
        // 0. Days whose offset is in on are full, and all others are off.
        days.forEachIndexed { index, day -> schedule.addProperty("${day}_enabled", if ((index - today + 7) % 7 in on) "full" else "off") }
        val anna = backend.state.find("users", "1001")!!
        anna.add("_notification_schedule", schedule)
        backend.state.notificationStatus(anna) // as saving the schedule does
    }

    @Test
    fun aScheduleThatHoldsNotificationsBackCanBeSkippedUntilItsNextStart() {
        // Every day but today is on, so today is held back and the schedule next starts tomorrow.
        schedule(1, 2, 3, 4, 5, 6)
        val activity = signIn()
        val more = activity.openTab(R.id.nav_bottom_navigation)
        // The More tab must show on_label before the skip; the same more view is checked again
        // afterwards for off_label.
        assertTrue(more.root.shows(activity.getString(R.string.on_label)))
        more.root.tap(activity.getString(R.string.pause_notifications_title))

        activity.screen().root.tap(activity.getString(R.string.resume_notifications_title_label))

        // Skipping writes _schedule_paused_until on the user; only its presence is checked, not
        // its value.
        assertNotNull(backend.state.find("users", "1001")!!.str("_schedule_paused_until"))
        assertTrue(more.root.shows(activity.getString(R.string.off_label)))
    }

    @Test
    fun aScheduleWithoutAnyHoursLeavesNothingToPause() {
        // With no arguments every day is off, so the schedule has no hours to pause.
        schedule()
        val activity = signIn()
        activity.openTab(R.id.nav_bottom_navigation).root.tap(activity.getString(R.string.pause_notifications_title))

        assertTrue(activity.screen().root.shows(activity.getString(R.string.pause_notifications_error_body)))

        activity.screen().root.tap(activity.getString(R.string.go_to_notification_schedule))
        assertTrue(activity.screen() is NotificationScheduleFragment)
    }

    @Test
    fun withTheDevicesNotificationsOffThePageSaysSo() {
        // Robolectric's NotificationManager shadow reports notifications as disabled; this is set
        // before sign-in, so the page sees it from the start.
        val notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        shadowOf(notifications).setNotificationsEnabled(false)
        val activity = signIn()
        activity.openTab(R.id.nav_bottom_navigation).root.tap(activity.getString(R.string.pause_notifications_title))

        assertTrue(activity.screen().root.shows(activity.getString(R.string.system_notifications_disabled_error_body)))
    }
}
