/*
 * Drives the login screen from a cold start with no session. The splash opens the intro, and the
 * intro's login button opens login for a result. Each test fills the two FAEditTextBox fields,
 * presses the login button and lets the main looper run. It then checks the activity's result, the
 * error text or the dialog shown.
 */
package com.dranotra.mobile.app.module.app_intro.login

import android.app.Activity
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.host.press
import com.dranotra.mobile.app.host.shownDialogs
import com.dranotra.mobile.app.host.texts
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.app_intro.views.FAEditTextBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginActivityTest : AppTest() {

    /** The login screen, as the intro carousel's login button opens it. */
    private fun openLogin(): Activity {
        // No signIn here, so the splash finds no session and starts the intro, which next()
        // launches in turn.
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        idle()
        val intro = next(splash)
        press(intro.requireViewById<View>(R.id.login_btn))
        // The intro opens login for a result, so the started intent is read from
        // nextStartedActivityForResult and not nextStartedActivity.
        return launch(shadowOf(intro).nextStartedActivityForResult.intent).get()
    }

    /**
     * setText reaches the EditText inside each FAEditTextBox; the idle after the press lets the
     * login call and its answer be handled before anything is asserted.
     */
    private fun logIn(login: Activity, email: String, password: String) {
        login.requireViewById<FAEditTextBox>(R.id.email).setText(email)
        login.requireViewById<FAEditTextBox>(R.id.password).setText(password)
        press(login.requireViewById<View>(R.id.login_btn))
        idle()
    }

    @Test
    fun theRightPasswordBootsTheSessionAndSkipsOnboarding() {
        val login = openLogin()

        logIn(login, ANNA, "Anna2024")

        // A right password finishes login with RESULT_OK, and the result parsed through
        // LoginActivity.Contract asks to skip onboarding; the session's network then is n-1.
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(LoginActivity.Contract().parseResult(shadowOf(login).resultCode, shadowOf(login).resultIntent).skipOnboarding!!)
        assertEquals("n-1", model.userDataManager.currentNetwork.id)
    }

    @Test
    fun thePasswordFieldHidesWhatIsTyped() {
        // An FAEditTextBox adds exactly one child, its EditText, in its constructor, so child 0 is
        // the field itself.
        val password = openLogin().requireViewById<FAEditTextBox>(R.id.password).getChildAt(0) as EditText
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun aWrongPasswordShowsTheAttemptsLeftAndTooManyLockTheAccountForMinutes() {
        val login = openLogin()
        val error = login.requireViewById<TextView>(R.id.error_text)

        // The first wrong try shows the plain error; the second shows the attempts-left text with
        // 3.
        logIn(login, BEN, "wrong")
        assertEquals(login.getString(R.string.login_error_label), error.text.toString())
        logIn(login, BEN, "wrong")
        assertEquals(login.getString(R.string.login_error_label_attempts, 3), error.text.toString())

        // Five wrong tries in all bring the lock text with 15; the right password after that still
        // gets the same text, so the lock outlasts a correct password.
        repeat(3) { logIn(login, BEN, "wrong") }
        assertEquals(login.getString(R.string.login_error_too_many_attempts, 15), error.text.toString())
        logIn(login, BEN, "Ben12345")
        assertEquals(login.getString(R.string.login_error_too_many_attempts, 15), error.text.toString())
        assertEquals(View.VISIBLE, error.visibility)
    }

    @Test
    fun anAccountOfAnotherWhiteLabelAppIsShownOnlyTheWrongAppDialog() {
        val login = openLogin()

        logIn(login, "eva@partner.example", "Eva12345")

        // single() fails on zero or several dialogs, so only the wrong-app dialog may be up.
        val dialog = shownDialogs().single()
        assertTrue(dialog.texts.contains(login.getString(R.string.boot_screen_whitelabel_error_description_whitelabel, "Partner Klinieken")))
    }
}
