/*
 * Checks what the splash does on start: open the intro without a session, boot the session data
 * into the main screen with one, and stop at the gates the backend can raise. These gates are
 * maintenance, a minimum build, an ended trial, another white-label app, a vanished network and a
 * changed time zone. openApp optionally logs in first, so the splash finds a stored session, then
 * builds the splash and idles so its boot requests complete. Most gate tests take the one dialog
 * shown, tap its button and idle, then assert which activity the splash started.
 */
package com.dranotra.mobile.app.module.app_intro.splash

import android.app.Activity
import android.content.Intent
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.widgets.TrialExpiredDialog
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.host.press
import com.dranotra.mobile.app.host.shownDialogs
import com.dranotra.mobile.app.host.tap
import com.dranotra.mobile.app.host.texts
import com.dranotra.mobile.app.module.app_intro.intro_carousel.IntroActivity
import com.dranotra.mobile.app.module.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SplashScreenActivityTest : AppTest() {

    /** A user who has logged in before opens the app: the splash, before it opens anything. */
    private fun openApp(email: String? = null, password: String? = null): Activity {
        // blockingFirst waits for the login to finish, so the token is stored before the splash
        // reads it.
        if (email != null) model.userDataManager.login(email, password).blockingFirst()
        return Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get().also { idle() }
    }

    /**
     * Resets the maintenance flag and the minimum build after every test, so a test that raises a
     * gate does not block the next one.
     */
    @After
    fun endTheGates() {
        backend.state.setMaintenance(false)
        backend.state.setMinimumBuild(1000)
    }

    private fun string(id: Int, vararg args: Any) = model.context.getString(id, *args)

    @Test
    fun withoutASessionTheSplashOpensTheIntroCarousel() {
        val splash = openApp()

        assertEquals(IntroActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }

    @Test
    fun withASessionTheSplashBootsThroughTheSessionDataToTheMainScreen() {
        // The flag is set false first, so the true read afterwards shows the boot synced it.
        backend.state.find("users", "1001")!!.addProperty("device_notifications_enabled", false)

        val main = signIn()

        assertTrue(main is MainActivity)
        val data = model.userDataManager
        assertEquals("org-1", data.currentOrganisation.id)
        assertEquals("n-1", data.currentNetwork.id)
        assertEquals("Anna", data.currentUser.firstName)
        assertEquals(listOf("t-1", "t-2"), data.currentTeams.map { it.id })
        assertEquals(listOf("c-1", "c-2"), data.channels.map { it.id })
        assertEquals(listOf("f-1", "f-2", "f-3"), data.currentFunctions.map { it.id })
        // the device's notification setting is synced to the server
        assertTrue(backend.state.find("users", "1001")!!.get("device_notifications_enabled").asBoolean)
    }

    @Test
    fun aColdStartKeepsTheSessionsCacheWithoutAPushForAnotherOrganisation() {
        signIn()
        // Caches user 1002 and then renames it on the server only. After a cold start, the cached
        // first name must still come back, so the cache survived.
        model.userDataManager.fetchUser("1002", false).blockingFirst()
        backend.state.find("users", "1002")!!.addProperty("first_name", "Benjamin")

        val splash = openApp()

        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertEquals("Ben", model.userDataManager.fetchUser("1002", false).blockingFirst().firstName)
    }

    @Test
    fun maintenanceStopsTheBootUntilItIsOver() {
        // With maintenance on, the splash shows one dialog and starts nothing; try again after
        // maintenance ends completes the boot.
        backend.state.setMaintenance(true)
        val splash = openApp(ANNA, "Anna2024")

        val dialog = shownDialogs().single()
        assertTrue(dialog.texts.contains(string(R.string.boot_screen_maintenance_error_title)))
        assertNull(shadowOf(splash).nextStartedActivity)

        backend.state.setMaintenance(false)
        dialog.tap(string(R.string.try_again))
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }

    @Test
    fun aBuildBelowTheMinimumAsksForTheUpdate() {
        // With the minimum build at 2000, the boot is expected to show the update dialog, whose
        // button opens a view intent.
        backend.state.setMinimumBuild(2000)
        val splash = openApp(ANNA, "Anna2024")

        shownDialogs().single().tap(string(R.string.force_app_update_alert_update_button))
        idle()

        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).nextStartedActivity.action)
    }

    @Test
    fun anOrganisationWhoseTrialHasEndedOffersTheMeetingAndAnotherOrganisation() {
        // Selecting org-2, whose trial has ended in the backend data, makes the boot show the
        // TrialExpiredDialog.
        model.commonStore.setCurrentOrganisationId("org-2")
        val splash = openApp(ANNA, "Anna2024")

        val dialog = shownDialogs().single() as TrialExpiredDialog
        press(dialog.requireViewById(R.id.button_book_appointment))
        assertEquals("https://dranotra.example/book-a-meeting", shadowOf(splash).nextStartedActivity.dataString)
        // The booking button starts only the link's view intent and does not leave the splash.
        assertNull(shadowOf(splash).nextStartedActivity)

        press(dialog.requireViewById(R.id.button_switch_organisation))
        idle()
        // The switch button opens a second dialog listing organisations; the last dialog is that
        // list.
        shownDialogs().last().tap("Dranotra Zorg")
        idle()

        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertEquals("org-1", model.userDataManager.currentOrganisation.id)
    }

    @Test
    fun logOutFromABootDialogEndsTheSession() {
        model.commonStore.setCurrentOrganisationId("org-2")
        val splash = openApp(ANNA, "Anna2024")

        press((shownDialogs().single() as TrialExpiredDialog).requireViewById(R.id.button_log_out))

        assertEquals(IntroActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        // Logging out clears the token and leaves an empty current organisation id, and the splash
        // goes back to the intro.
        assertNull(model.commonStore.token)
        assertEquals("", model.commonStore.currentOrganisationId)
    }

    @Test
    fun anAccountOfAnotherWhiteLabelAppIsShownOnlyTheWrongAppAlert() {
        val splash = openApp("eva@partner.example", "Eva12345")

        val dialog = shownDialogs().single()
        // The alert names the other label, and its download button opens that label's store page.
        assertTrue(dialog.texts.contains(string(R.string.boot_screen_whitelabel_error_description_whitelabel, "Partner Klinieken")))
        dialog.tap(string(R.string.boot_screen_whitelabel_error_download_button))
        idle()
        assertEquals("https://play.example/store/apps/details?id=example.partner", shadowOf(splash).nextStartedActivity.dataString)
    }

    @Test
    fun aStoredNetworkThatIsGoneIsReplacedByTheFirstValidOne() {
        model.commonStore.setCurrentOrganisationId("org-1")
        // n-gone is not a network of org-1; the boot asks to change it, and the first valid
        // network, n-1, becomes current.
        model.commonStore.setCurrentNetworkId("n-gone")
        val splash = openApp(ANNA, "Anna2024")

        shownDialogs().single().tap(string(R.string.boot_change_network_button))
        idle()

        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertEquals("n-1", model.userDataManager.currentNetwork.id)
    }

    @Test
    fun aDeviceInAnotherTimeZoneUpdatesTheUsersTimeZoneWhenAsked() {
        // The user's stored zone differs from the device's. Confirming the dialog is expected to
        // store the device zone and then continue to the main screen.
        backend.state.find("users", "1001")!!.addProperty("timezone", "Europe/London")
        val splash = openApp(ANNA, "Anna2024")

        shownDialogs().single().tap(string(R.string.time_zone_change_dialog_button))
        idle()

        assertEquals("Europe/Amsterdam", backend.state.find("users", "1001")!!.get("timezone").asString)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }
}
