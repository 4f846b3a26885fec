/*
 * Checks the intro carousel reached from the splash without a session, and that a login started
 * from it replaces the intro with the main screen. openIntro builds the splash and idles so its
 * startup work runs. It then casts the next started activity, so a splash that opens something
 * else fails the test at once.
 */
package com.dranotra.mobile.app.module.app_intro.intro_carousel

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.host.press
import com.dranotra.mobile.app.host.texts
import com.dranotra.mobile.app.module.app_intro.login.LoginActivity
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.app_intro.views.FAEditTextBox
import com.dranotra.mobile.app.module.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class IntroActivityTest : AppTest() {

    private fun openIntro(): IntroActivity {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        idle()
        return next(splash) as IntroActivity
    }

    @Test
    fun theCarouselShowsItsFivePagesFromTheFirst() {
        val intro = openIntro()

        assertEquals(5, intro.requireViewById<ViewPager>(R.id.view_pager).adapter!!.count)
        // Finding the first page's title among the shown texts is taken to mean the pager starts
        // at the first page.
        assertTrue(intro.texts.contains(intro.getString(R.string.intro_page_1_title)))
    }

    @Test
    fun loggingInFromTheIntroOpensTheMainScreenInItsPlace() {
        val intro = openIntro()
        press(intro.requireViewById<View>(R.id.login_btn))
        val started = shadowOf(intro).nextStartedActivityForResult
        // The login must be launched from the recorded intent, because Robolectric does not start
        // it.
        val login = launch(started.intent).get()
        assertTrue(login is LoginActivity)

        login.requireViewById<FAEditTextBox>(R.id.email).setText(ANNA)
        login.requireViewById<FAEditTextBox>(R.id.password).setText("Anna2024")
        press(login.requireViewById<View>(R.id.login_btn))
        idle()
        assertTrue(login.isFinishing)
        // Handing the login's result back is what makes the intro start the main screen and finish
        // itself.
        shadowOf(intro).receiveResult(started.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        idle()

        assertEquals(MainActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }
}
