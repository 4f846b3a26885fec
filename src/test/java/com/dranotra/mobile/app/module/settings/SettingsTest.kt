/*
 * Tests the settings screens, each starting from a fresh backend with the user 1001 signed in and
 * the More tab's settings row tapped. Every test opens a sub-screen by its id, changes one control
 * and then checks the result in one of two places. Some read the backend's stored user, team or
 * channel record. Others read the app's own model of the current user. The channel test also
 * listens on the app's event bus to count the event the change sends.
 */
package com.dranotra.mobile.app.module.settings

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import backend.bool
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.event.ChangedChannelVissibilitySettingsEvent
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.more.all
import com.dranotra.mobile.app.module.more.dialog
import com.dranotra.mobile.app.module.more.openTab
import com.dranotra.mobile.app.module.more.press
import com.dranotra.mobile.app.module.more.root
import com.dranotra.mobile.app.module.more.screen
import com.dranotra.mobile.app.module.more.settle
import com.dranotra.mobile.app.module.more.tap
import com.dranotra.mobile.app.module.more.tapId
import com.dranotra.mobile.app.module.more.toolbarItem
import com.dranotra.mobile.app.module.more.withText
import com.squareup.otto.Subscribe
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings, reached from the More tab's settings row. */
@Config(qualifiers = "w411dp-h2400dp")
class SettingsTest : AppTest() {

    /**
     * The backend restarts before every test, because each test writes settings that the next one
     * must not see.
     */
    @Before
    fun freshBackend() = restartBackend()

    /**
     * The user record is fetched again on every read, so an assertion sees what the backend holds
     * after the app's request.
     */
    private val anna get() = backend.state.find("users", "1001")!!

    private fun settings(): Activity {
        val activity = signIn()
        // The label is read from resources, so the tap finds the row in whatever language the app
        // runs.
        activity.openTab(R.id.nav_bottom_navigation).root.tap(activity.getString(R.string.account_menu_settings))
        // Fails early if the tap landed somewhere other than the primary settings screen.
        assertTrue(activity.screen() is SettingsPrimaryFragment)
        return activity
    }

    /** The switch on the row that shows [text]. */
    private fun View.switchOf(text: String): CompoundButton {
        // Starts at the first view showing the text and climbs its parents until the subtree holds
        // a switch.
        var row: View = withText(text).first()
        while (row.all().none { it is CompoundButton }) row = row.parent as View
        // Takes the first switch in that subtree, which is the row's own switch whenever the row
        // contains one.
        return row.all().filterIsInstance<CompoundButton>().first()
    }

    @Test
    fun aNotificationSwitchChangesTheSetting() {
        val activity = settings()
        activity.screen().root.tapId(R.id.settings_primary_notifications_option)

        activity.screen().root.tapId(R.id.notification_settings_weeklymail_switch)
        // Advances the main looper's clock by 4 s, so that work posted with a delay runs before
        // the backend is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

        // Only the switch that was tapped changes: weekly mail goes off and the flex-change
        // notifications stay on.
        assertFalse(anna.getAsJsonObject("membership").getAsJsonObject("notifications").bool("enabled_weekly_update"))
        assertTrue(anna.getAsJsonObject("membership").getAsJsonObject("notifications").bool("enabled_flexchange_notifications"))
    }

    @Test
    fun theScheduleIsTurnedOnAndADayGetsHours() {
        val activity = settings()
        activity.screen().root.tapId(R.id.settings_primary_notifications_option)
        activity.screen().root.tapId(R.id.notifications_settings_schedule)

        // The schedule's main switch turns the schedule on for the user; settle lets the request
        // reach the backend.
        activity.screen().root.switchOf(activity.getString(R.string.notification_schedule_switch_label)).performClick()
        settle()
        assertTrue(anna.getAsJsonObject("_notification_schedule").bool("enabled"))

        activity.screen().root.tap(activity.getString(R.string.monday_label))
        // Switching "all day" off on Monday turns that day into one with hours, stored as
        // "partial".
        activity.screen().root.switchOf(activity.getString(R.string.notification_all_day_switch_label)).performClick()
        settle()
        activity.screen().root.toolbarItem(R.id.action_save)

        val schedule = anna.getAsJsonObject("_notification_schedule")
        assertEquals("partial", schedule.str("monday_enabled"))
        // The times are compared as strings, which puts them in order only when both have the same
        // zero-padded form, for example "08:00" < "17:00".
        assertTrue(schedule.str("monday_start_time")!! < schedule.str("monday_end_time")!!)
        // Tuesday was not touched and keeps its full-day state.
        assertEquals("full", schedule.str("tuesday_enabled"))
    }

    @Test
    fun whoSeesWhenTheUserWasLastActiveIsChanged() {
        val activity = settings()
        activity.screen().root.tapId(R.id.settings_primary_privacy_option)
        activity.screen().root.tapId(R.id.privacy_settings_last_active)

        activity.screen().root.tapId(R.id.settings_no_one_frame)
        activity.screen().root.toolbarItem(R.id.action_save)

        // Checked against the app's model of the current user, which is updated once the save
        // succeeds.
        assertEquals(Privacy.PrivacySettings.nobody, model.userDataManager.currentUser.membership!!.privacy!!.showLastActive)
    }

    @Test
    fun whoMayStartAChatIsChanged() {
        val activity = settings()
        activity.screen().root.tapId(R.id.settings_primary_privacy_option)
        activity.screen().root.tapId(R.id.privacy_settings_allow_chat)

        activity.screen().root.tapId(R.id.settings_network_frame)
        activity.screen().root.toolbarItem(R.id.action_save)

        assertEquals(Privacy.PrivacySettings.network, model.userDataManager.currentUser.membership!!.privacy!!.showAllowChat)
    }

    @Test
    fun theAppsLanguageIsChangedAndTheAppStartsAgain() {
        val activity = settings()
        activity.screen().root.tapId(R.id.settings_primary_language_option)
        activity.screen().root.tap(activity.getString(R.string.language_settings_title_app))

        activity.screen().root.tap("Deutsch")
        activity.screen().root.toolbarItem(R.id.action_save)
        // Changing the app's language asks for confirmation first, and the positive button accepts
        // it.
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)

        assertEquals("de_DE", anna.getAsJsonObject("language").str("locale"))
        // After confirming, the app starts again from the splash screen and the settings activity
        // finishes.
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theContentsLanguageIsChanged() {
        val activity = settings()
        activity.screen().root.tapId(R.id.settings_primary_language_option)
        activity.screen().root.tap(activity.getString(R.string.language_settings_title_content))

        activity.screen().root.tap("Deutsch")
        activity.screen().root.toolbarItem(R.id.action_save)

        // The content language is checked in both places: the backend record and the model of the
        // current user.
        assertEquals("de_DE", anna.getAsJsonObject("translation_language").str("locale"))
        assertEquals("de_DE", model.userDataManager.currentUser.translationLanguage.locale)
    }

    @Test
    fun aChannelIsHiddenFromTheTimeline() {
        val activity = settings()
        val events = mutableListOf<ChangedChannelVissibilitySettingsEvent>()
        // The subscriber is registered before the switch is tapped, so it catches the event the
        // change sends; Otto finds the annotated method on the object's class.
        model.eventBus.register(object {
            @Subscribe
            fun on(event: ChangedChannelVissibilitySettingsEvent) {
                events += event
            }
        })
        activity.screen().root.tapId(R.id.settings_primary_timeline_option)

        activity.screen().root.switchOf("Nieuws").performClick()
        settle()

        // The hidden flag is stored on the user's membership within the channel's record, not on
        // the user.
        val membership = backend.state.find("channels", "c-1")!!.getAsJsonObject("_members").getAsJsonObject("1001")
        assertTrue(membership.bool("hidden_from_feed_for_user"))
        // Exactly one event is sent for one tap.
        assertEquals(1, events.size)
    }

    @Test
    fun aGroupsNotificationsAreTurnedOff() {
        val activity = settings()
        activity.screen().root.tapId(R.id.settings_primary_notifications_option)
        activity.screen().root.tapId(R.id.notifications_settings_group)

        activity.screen().root.switchOf("Nachtdienst").performClick()
        settle()

        val membership = backend.state.find("teams", "t-1")!!.getAsJsonObject("_members").getAsJsonObject("1001")
        // The group's notifications are stored on the user's membership in the team's record.
        assertFalse(membership.bool("enabled_notifications"))
    }
}
