/*
 * Drives the main screen through signed-in sessions against the test backend and checks its bottom
 * bar: the tabs a network's enabled components give, the chat and More badges, back navigation
 * across tabs, the jump to the notification schedule and switching organisation. Each test gets
 * its activity from signIn, presses bar items or calls the activity's own methods, then lets the
 * main looper run before asserting. One test changes shared backend data and puts it back in a
 * finally block so later tests see the original network.
 */
package com.dranotra.mobile.app.module.main

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.host.press
import com.dranotra.mobile.app.host.scrollToEnd
import com.dranotra.mobile.app.host.tap
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.more.openTab
import com.dranotra.mobile.app.module.more.root
import com.dranotra.mobile.app.module.more.screen
import com.dranotra.mobile.app.module.more.tap
import com.dranotra.mobile.app.module.settings.notifications.schedule.overview.NotificationScheduleFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class MainActivityTest : AppTest() {

    /**
     * Bar item ids in menu order, which is the left-to-right order of the tabs.
     */
    private fun MainActivity.tabs() = requireViewById<BottomNavigationView>(R.id.bottombar).let { bar ->
        (0 until bar.menu.size()).map { bar.menu.getItem(it).itemId }
    }

    private fun MainActivity.selectedTab() = requireViewById<BottomNavigationView>(R.id.bottombar).selectedItemId

    /** Lets the main thread run what is due in the next moments (layout passes, short delays). */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun theTabsAreThoseOfTheNetworksComponents() {
        val main = signIn() as MainActivity
        assertEquals(listOf(R.id.nav_bottom_timeline, R.id.nav_bottom_calendar, R.id.nav_bottom_chat,
            R.id.nav_bottom_elearning, R.id.nav_bottom_navigation), main.tabs())

        // The network object is changed in place, so its old component array is kept to restore it
        // afterwards.
        val network = backend.state.find("networks", "n-2")!!
        val components = network.getAsJsonArray("enabled_components")
        try {
            network.add("enabled_components", JsonArray().apply { add("SOCIAL"); add("SCHEDULE") })
            // Signing in again after making n-2 current builds a new main screen from its
            // components: SOCIAL and SCHEDULE give timeline and calendar, and the last tab is in
            // both lists.
            model.commonStore.setCurrentNetworkId("n-2")
            val other = signIn() as MainActivity
            assertEquals(listOf(R.id.nav_bottom_timeline, R.id.nav_bottom_calendar, R.id.nav_bottom_navigation), other.tabs())
        } finally {
            network.add("enabled_components", components)
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    fun theChatAndMoreBadgesCountUnreadConversationsAndWaitingAccessRequests() {
        val main = signIn() as MainActivity
        settle()

        val chat = main.requireViewById<View>(R.id.nav_bottom_chat).requireViewById<TextView>(R.id.badge_count)
        val more = main.requireViewById<View>(R.id.nav_bottom_navigation).requireViewById<TextView>(R.id.badge_count)
        assertTrue(chat.isShown)
        assertEquals("2", chat.text.toString())
        assertTrue(more.isShown)
        // Counts requests whose is_approved is absent or JSON null: get returns null for an absent
        // key and null != false is true, while an explicit true or false gives false and is left
        // out.
        val waiting = backend.state["access_requests"].count { it.get("is_approved")?.isJsonNull != false }
        assertEquals(waiting.toString(), more.text.toString())

        // after a switch to another network the tabs get their badges again
        main.openTab(R.id.nav_bottom_navigation).root.tap(main.getString(R.string.menu_switch_network))
        main.screen().root.tap("Utrecht Centrum")
        settle()
        // After the switch the badge setters must still reach the bar items, so 3 and 1 show as
        // set.
        main.updateChatBadge(3)
        main.updateMoreBadge(1)
        assertEquals("3", main.requireViewById<View>(R.id.nav_bottom_chat).requireViewById<TextView>(R.id.badge_count).text.toString())
        assertEquals("1", main.requireViewById<View>(R.id.nav_bottom_navigation).requireViewById<TextView>(R.id.badge_count).text.toString())
    }

    @Test
    fun backGoesThroughTheTabsVisitedBeforeTheirOwnItems() {
        val main = signIn() as MainActivity
        // Visits calendar then chat; two backs must retrace them, chat to calendar to timeline.
        press(main.requireViewById<View>(R.id.nav_bottom_calendar))
        press(main.requireViewById<View>(R.id.nav_bottom_chat))
        settle()

        main.onBackPressed()
        settle()
        assertEquals(R.id.nav_bottom_calendar, main.selectedTab())
        main.onBackPressed()
        settle()
        assertEquals(R.id.nav_bottom_timeline, main.selectedTab())
    }

    @Test
    fun theNotificationScheduleOpensOnTheMoreTab() {
        val main = signIn() as MainActivity
        press(main.requireViewById<View>(R.id.nav_bottom_calendar))
        settle()

        // Started from the calendar tab, so the jump has to change the selected tab as well as
        // show the schedule fragment.
        main.warpToNotificationSettings()
        settle()

        assertEquals(R.id.nav_bottom_navigation, main.selectedTab())
        assertTrue(main.supportFragmentManager.fragments.any { it is NotificationScheduleFragment && it.isVisible })
    }

    @Test
    fun switchingTheOrganisationReturnsToTheSplash() {
        val main = signIn() as MainActivity
        press(main.requireViewById<View>(R.id.nav_bottom_navigation))
        settle()

        // Scrolls the More screen to its end before looking for the switch row.
        scrollToEnd(main.window.decorView)
        settle()
        main.tap(main.getString(R.string.menu_switch))
        settle()
        main.tap("Zorggroep Noord")

        // Choosing another organisation stores org-2 as current, starts the splash screen and
        // finishes this activity.
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        assertEquals("org-2", model.commonStore.currentOrganisationId)
    }
}
