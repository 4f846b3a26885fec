/*
 * Tests the More tab as user Anna: her profile row, clearing her status, rows that depend on the
 * current network's features, shortcuts that open web or store pages, pull to refresh, the support
 * messenger, logout and pausing notifications. Every test restarts the backend, signs in and opens
 * the tab through the shared user-action helpers, then checks both the views and the backend state
 * the tab's actions changed.
 */
package com.dranotra.mobile.app.module.more

import android.content.DialogInterface
import android.content.Intent
import backend.obj
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import io.intercom.android.sdk.Intercom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The More tab: what it shows of the user and the features, and what its rows and shortcuts open. */
@Config(qualifiers = "w411dp-h2400dp")
class MoreFragmentTest : AppTest() {

    /**
     * Tests edit backend state such as the user's status and the shortcuts, so each one starts
     * from a fresh backend.
     */
    @Before
    fun freshBackend() = restartBackend()

    /**
     * A getter, not a stored value, so it always looks up user 1001 in the current backend state
     * after a restart.
     */
    private val anna get() = backend.state.find("users", "1001")!!

    /**
     * Signs in and selects the More tab, returning the activity together with the tab's fragment.
     */
    private fun moreTab() = signIn().let { it to it.openTab(R.id.nav_bottom_navigation) }

    @Test
    fun theTabShowsTheUserAndOpensTheirProfile() {
        val (_, more) = moreTab()

        assertTrue(more.root.shows("Anna de Vries"))
        more.root.tap("Anna de Vries")

        assertTrue(more.requireActivity().screen() is ProfileFragment)
    }

    @Test
    fun clearingTheStatusClearsItOnTheServerAndInTheRow() {
        // The status is put on the server before sign-in so the tab loads it with the row.
        anna.getAsJsonObject("membership").add("status", obj("emoji" to "🤒", "text" to "Ziek thuis", "expires_at" to null))
        val (_, more) = moreTab()
        assertTrue(more.root.shows("Ziek thuis"))

        // The status row's close button; tapId clicks the first view inside it that has a click
        // listener.
        more.root.tapId(R.id.close_btn)

        assertTrue(anna.getAsJsonObject("membership").get("status").isJsonNull)
        assertFalse(more.root.shows("Ziek thuis"))
        assertTrue(more.root.shows(more.getString(R.string.update_status_placeholder)))
    }

    @Test
    fun theRowsFollowTheFeaturesOfTheNetwork() {
        val (activity, more) = moreTab()
        for (row in listOf(R.string.account_menu_colleagues, R.string.account_menu_documents, R.string.account_menu_events,
                R.string.account_menu_forms, R.string.account_menu_surveys, R.string.account_menu_settings)) {
            assertTrue(activity.getString(row), more.root.shows(activity.getString(row)))
        }

        // Utrecht Centrum has events, but no documents, forms or surveys
        more.root.tap(activity.getString(R.string.menu_switch_network))
        activity.screen().root.tap("Utrecht Centrum")

        val rows = activity.screen().root
        assertTrue(rows.shows(activity.getString(R.string.account_menu_events)))
        assertFalse(rows.shows(activity.getString(R.string.account_menu_documents)))
        assertFalse(rows.shows(activity.getString(R.string.account_menu_forms)))
        assertFalse(rows.shows(activity.getString(R.string.account_menu_surveys)))
        assertTrue(rows.shows("Wiki"))
    }

    @Test
    fun aShortcutOpensItsWebPageOrItsStorePage() {
        val (activity, more) = moreTab()

        more.root.tap("Intranet")
        // A web shortcut starts an activity whose data is its URL.
        assertEquals("https://intranet.dranotra.example", shadowOf(activity).nextStartedActivity.data.toString())

        // only a store link
        more.root.tap("Declaraties")
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.example/store/apps/details?id=example.expenses", store.data.toString())

        // an app that isn't installed, with a store link and a web link: the user chooses
        more.root.tap("Rooster")
        // The dialog's negative button picks the web link over the store link.
        dialog()!!.press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("https://roster.example", shadowOf(activity).nextStartedActivity.data.toString())
    }

    @Test
    fun pullingToRefreshReloadsTheShortcuts() {
        val (_, more) = moreTab()
        // Added only on the backend after the tab has loaded, so it must not show until a refresh
        // fetches the list again.
        backend.state["shortcuts"] += obj("id" to "sc-9", "network_id" to "n-1", "shortcut_type" to "web", "icon" to null,
            "name" to "Kantine", "color" to "#000000", "android" to null, "web" to obj("url" to "https://kantine.example"))
        assertFalse(more.root.shows("Kantine"))

        more.root.pullToRefresh()

        assertTrue(more.root.shows("Kantine"))
        assertTrue(more.root.shows("Intranet"))
    }

    @Test
    fun supportOpensTheMessenger() {
        val (activity, more) = moreTab()
        // Compares against the count before the tap, so earlier displays in the same process don't
        // matter.
        val before = Intercom.client().messengerDisplayCount

        more.root.tap(activity.getString(R.string.menu_app_support))

        assertEquals(before + 1, Intercom.client().messengerDisplayCount)
    }

    @Test
    fun loggingOutAsksFirstThenEndsTheSession() {
        val (activity, more) = moreTab()

        // Taps the first view with id title in the tab, here the logout entry; the first answer is
        // the negative button, which must keep the session.
        more.root.tapId(R.id.title)
        dialog()!!.press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(model.userDataManager.isLoggedIn)

        more.root.tapId(R.id.title)
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)

        assertFalse(model.userDataManager.isLoggedIn)
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pausingNotificationsTurnsThePauseRowOnAndResumingTurnsItOff() {
        val (activity, more) = moreTab()
        val pauseRow = activity.getString(R.string.pause_notifications_title)
        // The pause row opens a screen of durations as the container's screen; picking one returns
        // to the More tab.
        more.root.tap(pauseRow)

        activity.screen().root.tap(activity.getString(R.string.until_tomorrow))

        // _snooze_until on the backend user records the pause; resuming below must clear it again.
        assertNotNull(anna.str("_snooze_until"))
        assertTrue(activity.screen() is MoreFragment)
        assertTrue(more.root.shows(activity.getString(R.string.on_label)))

        more.root.tap(pauseRow)
        activity.screen().root.tap(activity.getString(R.string.resume_notifications_title_label))

        assertNull(anna.str("_snooze_until"))
        assertTrue(more.root.shows(activity.getString(R.string.off_label)))
    }
}
