/*
 * Walks a password reset through the real screens: splash, intro, login, forgot-password, and back
 * to the same login with the mailed password. Robolectric only records the activities an activity
 * starts. So the login is launched by hand from the intent the intro started for a result, and its
 * result is handed back to the intro with receiveResult. The assertions read the backend's
 * recorded mails and user records, so they check what was sent and stored as well as what the
 * screens show.
 */
package com.dranotra.mobile.app.module.app_intro.forgot_password

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.host.press
import com.dranotra.mobile.app.module.app_intro.app_onboarding.AppOnboardingActivity
import com.dranotra.mobile.app.module.app_intro.app_onboarding.password.PasswordPageFragment
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.app_intro.views.FAEditTextBox
import com.dranotra.mobile.app.module.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ForgotPasswordActivityTest : AppTest() {

    @Test
    fun aResetIsRequestedAndConfirmedWithTheMailedPasswordAndANewOne() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        idle()
        val intro = next(splash)
        press(intro.requireViewById<View>(R.id.login_btn))
        val loginStart = shadowOf(intro).nextStartedActivityForResult
        val login = launch(loginStart.intent).get()
        login.requireViewById<FAEditTextBox>(R.id.email).setText(ANNA)
        press(login.requireViewById<View>(R.id.forgot_password))

        // the request, for the e-mail typed on the login screen
        val forgot = next(login)
        // The e-mail typed on the login screen is expected to carry over into the forgot-password
        // screen's field.
        assertEquals(ANNA, forgot.requireViewById<FAEditTextBox>(R.id.email).text)
        press(forgot.requireViewById<View>(R.id.forgot_password_btn))
        idle()
        // single() fails on zero or several mails, so one request must produce exactly one reset
        // mail to that address.
        val mail = backend.state.mails.single()
        assertEquals(ANNA, mail.get("to").asString)
        assertEquals(forgot.getString(R.string.password_reset_description, ANNA),
            forgot.requireViewById<TextView>(R.id.password_reset_description).text.toString())
        press(forgot.requireViewById<View>(R.id.password_reset_btn))
        // Closing the forgot screen returns to the same login instance, whose e-mail field still
        // holds the address used below.
        assertTrue(forgot.isFinishing)

        // the confirmation: logging in with the mailed password asks for a password of one's own
        login.requireViewById<FAEditTextBox>(R.id.password).setText(mail.get("password").asString)
        press(login.requireViewById<View>(R.id.login_btn))
        idle()
        // Passing the login's result to the intro lets the intro decide where to go next; after a
        // mailed password it is expected to open onboarding instead of the main screen.
        shadowOf(intro).receiveResult(loginStart.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        idle()
        val onboarding = next(intro) as FragmentActivity
        assertTrue(onboarding is AppOnboardingActivity)
        // single() also asserts that exactly one password page is attached to the onboarding's
        // fragment manager.
        val page = onboarding.supportFragmentManager.fragments.filterIsInstance<PasswordPageFragment>().single().requireView()
        page.requireViewById<FAEditTextBox>(R.id.password).setText("Nieuw2026")
        page.requireViewById<FAEditTextBox>(R.id.password_repeat).setText("Nieuw2026")
        press(page.requireViewById<View>(R.id.change_password_btn))
        idle()

        // The chosen password must land in user record 1001, the record this test logs in as.
        assertEquals("Nieuw2026", backend.state.find("users", "1001")!!.get("_password").asString)
        assertEquals(MainActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
        // The login still reports RESULT_OK after the reset flow.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }
}
