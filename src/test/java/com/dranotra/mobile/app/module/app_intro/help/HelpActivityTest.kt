/*
 * Opens help from the intro's menu item and checks each entry. The help-centre and privacy links
 * start view intents carrying fixed URLs, and the support button opens the Intercom messenger for
 * an unidentified user, since no one has logged in.
 */
package com.dranotra.mobile.app.module.app_intro.help

import android.os.Looper
import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.host.press
import com.dranotra.mobile.app.host.tap
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import io.intercom.android.sdk.Intercom
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HelpActivityTest : AppTest() {

    @Test
    fun helpFromTheIntroOpensTheHelpCentreThePrivacyPolicyAndSupport() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        idle()
        val intro = next(splash)
        press(intro.requireViewById<View>(R.id.menu_item))
        val help = next(intro)
        assertTrue(help is HelpActivity)
        // Advances the main looper by a second, so anything the help screen posts with a delay has
        // run before the taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        help.tap(help.getString(R.string.help_helpcenter_link_title))
        assertEquals("https://help.dranotra.example/en", shadowOf(help).nextStartedActivity.dataString)
        help.tap(help.getString(R.string.help_privacy_link_title))
        assertEquals("https://dranotra.example/en/privacy", shadowOf(help).nextStartedActivity.dataString)

        // Comparing with the count taken just before the press makes any earlier opens irrelevant.
        val opened = Intercom.client().messengerDisplayCount
        press(help.requireViewById<View>(R.id.app_support_btn))
        assertEquals(opened + 1, Intercom.client().messengerDisplayCount)
        assertTrue(Intercom.client().isUnidentifiedUser)
    }
}
