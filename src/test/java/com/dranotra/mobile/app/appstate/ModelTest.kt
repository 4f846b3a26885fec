package com.dranotra.mobile.app.appstate

import android.os.Looper
import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.host.press
import com.dranotra.mobile.app.host.scrollToEnd
import com.dranotra.mobile.app.host.shownDialogs
import com.dranotra.mobile.app.host.tap
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ModelTest : AppTest() {

    /** The More tab's profile cell takes only a user with a picture (a user without one stops it: left to the More tab's issue). */
    @Before
    fun annaHasAPicture() = backend.state.find("users", "u-anna")!!.addProperty("profile_img", backend.url + "uploads/file-0/anna.jpg")

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun loggingOutFromTheMoreTabClearsWhatTheSessionStored() {
        val main = signIn()
        press(main.requireViewById<View>(R.id.nav_bottom_navigation))
        settle()
        scrollToEnd(main.window.decorView)
        settle()

        main.tap(main.getString(R.string.boot_logout_button))
        shownDialogs().last().tap(main.getString(R.string.yes))
        idle()

        assertEquals(SplashScreenActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertNull(model.commonStore.token)
        assertEquals("", model.commonStore.currentOrganisationId)
        assertEquals("", model.commonStore.currentNetworkId)
        assertFalse(model.isValid)
        assertFalse(model.userDataManager.isLoggedIn)
    }
}
