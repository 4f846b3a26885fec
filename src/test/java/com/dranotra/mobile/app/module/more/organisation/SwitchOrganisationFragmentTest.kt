/*
 * Robolectric tests drive the organisation switcher opened from the More tab. Choosing another
 * organisation records a new start of the splash screen; Robolectric only records started intents,
 * so the test launches that intent itself and follows it with next() to the activity whose tab it
 * checks. The other two tests change org-1 in backend.state after the switcher is open and pull to
 * refresh, expecting a way out that logs the user off and starts the splash screen.
 */
package com.dranotra.mobile.app.module.more.organisation

import android.app.Activity
import android.content.DialogInterface
import backend.obj
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.more.dialog
import com.dranotra.mobile.app.module.more.openTab
import com.dranotra.mobile.app.module.more.press
import com.dranotra.mobile.app.module.more.pullToRefresh
import com.dranotra.mobile.app.module.more.root
import com.dranotra.mobile.app.module.more.screen
import com.dranotra.mobile.app.module.more.shows
import com.dranotra.mobile.app.module.more.tap
import com.dranotra.mobile.app.module.more.tapId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Switching organisation from the More tab, and the switcher's answers to a list that changed. */
@Config(qualifiers = "w411dp-h2400dp")
class SwitchOrganisationFragmentTest : AppTest() {

    /**
     * JUnit runs this before every test, so each test begins from restartBackend instead of from
     * an earlier test's changes.
     */
    @Before
    fun freshBackend() = restartBackend()

    private fun switcher(): Pair<Activity, SwitchOrganisationFragment> {
        val activity = signIn()
        activity.openTab(R.id.nav_bottom_navigation).root.tap(activity.getString(R.string.menu_switch))
        return activity to activity.screen() as SwitchOrganisationFragment
    }

    /**
     * Takes the next recorded started activity and returns its class name, or null when nothing
     * was started.
     */
    private fun startedActivity(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun choosingAnotherOrganisationStartsTheAppAgainInIt() {
        // Before sign-in, org-2 gets a trial whose expiry lies far in the future, so its trial is
        // still running when the switch happens.
        backend.state.find("organisations", "org-2")!!.add("trial", obj("expires_at" to "2099-12-31T00:00:00.000Z"))
        val (activity, switcher) = switcher()
        assertTrue(switcher.root.shows("Dranotra Zorg"))

        switcher.root.tap("Zorggroep Noord")

        assertEquals("org-2", model.commonStore.currentOrganisationId)
        val splash = shadowOf(activity).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, splash.component!!.className)
        // The recorded splash intent is launched by hand; next(...) goes on from it to the
        // activity whose More tab is checked below.
        val main = next(launch(splash).get())
        assertEquals("org-2", model.userDataManager.currentOrganisation.id)
        // The current network follows the organisation: it must now be Groningen, not a network of
        // org-1.
        assertEquals("Groningen", model.userDataManager.currentNetwork.name)
        assertTrue(main.openTab(R.id.nav_bottom_navigation).root.shows("Anna de Vries"))
    }

    @Test
    fun anOrganisationWhoseTrialHasEndedOffersAMeetingOrLoggingOut() {
        val (activity, switcher) = switcher()
        // The trial expiry is set in the past only after the switcher is open, so only the refresh
        // below can find it.
        backend.state.find("organisations", "org-1")!!.add("trial", obj("expires_at" to "2024-01-01T00:00:00.000Z"))

        switcher.root.pullToRefresh()

        // The trial dialog is taken as Robolectric's latest dialog, and its log-out control is
        // found by id in the dialog window's view tree.
        val trialDialog = ShadowDialog.getLatestDialog()
        assertTrue(trialDialog.isShowing)
        trialDialog.window!!.decorView.tapId(R.id.button_log_out)

        assertFalse(model.userDataManager.isLoggedIn)
        assertEquals(SplashScreenActivity::class.java.name, startedActivity(activity))
    }

    @Test
    fun anOrganisationTheUserNoLongerBelongsToOffersLoggingOut() {
        val (activity, switcher) = switcher()
        // Removing 1001 from org-1's _member_ids means the signed-in user no longer belongs to the
        // organisation that is still open.
        backend.state.find("organisations", "org-1")!!.getAsJsonArray("_member_ids").remove(com.google.gson.JsonPrimitive("1001"))

        switcher.root.pullToRefresh()
        // The positive button of the dialog shown on refresh is the log-out choice.
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)

        assertFalse(model.userDataManager.isLoggedIn)
        assertEquals(SplashScreenActivity::class.java.name, startedActivity(activity))
    }
}
