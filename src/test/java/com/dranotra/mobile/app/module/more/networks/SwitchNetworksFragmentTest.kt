/*
 * Robolectric tests drive the network switcher opened from the More tab, each starting from the
 * signed-in activity and fragment that switcher() returns. Two tests change backend.state after
 * the switcher is open and then pull to refresh, so the screen still lists networks the server no
 * longer has. They then check which dialog the refresh shows, what a later tap does, and what the
 * stores hold. The order is needed: opening the switcher first is what leaves a stale list to tap.
 */
package com.dranotra.mobile.app.module.more.networks

import android.app.Activity
import android.content.DialogInterface
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.more.MoreFragment
import com.dranotra.mobile.app.module.more.dialog
import com.dranotra.mobile.app.module.more.message
import com.dranotra.mobile.app.module.more.openTab
import com.dranotra.mobile.app.module.more.press
import com.dranotra.mobile.app.module.more.pullToRefresh
import com.dranotra.mobile.app.module.more.root
import com.dranotra.mobile.app.module.more.screen
import com.dranotra.mobile.app.module.more.shows
import com.dranotra.mobile.app.module.more.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Switching network from the More tab, and the switcher's answers to a list that changed. */
@Config(qualifiers = "w411dp-h2400dp")
class SwitchNetworksFragmentTest : AppTest() {

    /**
     * JUnit runs this before every test, so each test begins from restartBackend instead of from
     * whatever an earlier test left in backend.state.
     */
    @Before
    fun freshBackend() = restartBackend()

    /**
     * Signs in, opens the bottom navigation's More tab and taps the switch-network row; the cast
     * fails the test at once if that tap leads to any other screen.
     */
    private fun switcher(): Pair<Activity, SwitchNetworksFragment> {
        val activity = signIn()
        activity.openTab(R.id.nav_bottom_navigation).root.tap(activity.getString(R.string.menu_switch_network))
        return activity to activity.screen() as SwitchNetworksFragment
    }

    @Test
    fun choosingANetworkMakesItTheCurrentOne() {
        val (activity, switcher) = switcher()
        assertTrue(switcher.root.shows("Amsterdam Zuid"))

        switcher.root.tap("Utrecht Centrum")

        // Both the user data manager and the common store must name n-2; checking only one would
        // miss a switch that updated just one of them.
        assertEquals("n-2", model.userDataManager.currentNetwork.id)
        assertEquals("n-2", model.commonStore.currentNetworkId)
        assertTrue(activity.screen() is MoreFragment)
    }

    @Test
    fun aNetworkThatIsGoneAnswersWithAnErrorInsteadOfLoadingOnAndOn() {
        val (activity, switcher) = switcher()
        // the organisation's networks are closed down meanwhile
        backend.state["networks"].removeIf { it.get("organisation_id").asString == "org-1" }
        // The refresh is what makes the switcher find out; the rows drawn before the removal stay
        // tappable, which the later tap on Utrecht Centrum relies on.
        switcher.root.pullToRefresh()
        assertEquals(activity.getString(R.string.boot_no_networks_body), dialog()!!.message())
        // The negative button dismisses the no-networks dialog and leaves the user signed in on
        // the switcher.
        dialog()!!.press(DialogInterface.BUTTON_NEGATIVE)

        switcher.root.tap("Utrecht Centrum")

        // No ProgressDialog may still be showing: the tap has to end in an error dialog, not in a
        // spinner left running.
        assertFalse(ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing })
        assertEquals(activity.getString(R.string.unknown_error_dialog_body), dialog()!!.message())
        // The failed switch leaves n-1 as the current network.
        assertEquals("n-1", model.userDataManager.currentNetwork.id)
    }

    @Test
    fun aNetworkThatIsGoneOffersLoggingOut() {
        val (activity, switcher) = switcher()
        // Only the current network n-1 is removed, unlike the test above, which removes every
        // network of org-1; the two cases lead to different dialogs.
        backend.state["networks"].removeIf { it.get("id").asString == "n-1" }
        switcher.root.pullToRefresh()
        assertEquals(activity.getString(R.string.boot_network_unavailable_body), dialog()!!.message())

        // The positive button of the network-unavailable dialog logs out, and the next started
        // activity must be the splash screen.
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)

        assertFalse(model.userDataManager.isLoggedIn)
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}
