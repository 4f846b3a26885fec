/*
 * Robolectric tests of the onboarding that follows a first log-in, run against the backend state
 * held by AppTest. Before each test, user 1003 is reset to an account that has never logged in and
 * has not accepted the privacy policy. firstLogIn then drives the splash, intro and login
 * activities, handing the login's result back to the intro by hand, and returns the onboarding
 * activity. The tests work on its three pager pages, found by fragment type, and check both the
 * views and the backend records: the password saved, the policy accepted and the picture stored as
 * a file record.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.host.press
import com.dranotra.mobile.app.module.app_intro.app_onboarding.password.PasswordPageFragment
import com.dranotra.mobile.app.module.app_intro.app_onboarding.picture.CameraPageFragment
import com.dranotra.mobile.app.module.app_intro.app_onboarding.privacy.PrivacyPageFragment
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.app_intro.views.FAEditTextBox
import com.dranotra.mobile.app.module.main.MainActivity
import com.google.gson.JsonNull
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AppOnboardingActivityTest : AppTest() {

    /** Carla as the seed has her: never logged in, the privacy policy not accepted. */
    @Before
    fun newCarla() {
        // The seed record is edited in place, so the changes reach the backend's stored user; !!
        // fails setup if the seed lacks user 1003.
        val carla = backend.state.find("users", "1003")!!
        // The stored password, which firstLogIn types and the password tests read back.
        carla.addProperty("_password", "Carla123")
        carla.add("last_login", JsonNull.INSTANCE)
        carla.addProperty("accepted_privacy", false)
    }

    /** Carla logs in for the first time, from the intro carousel; the onboarding that follows. */
    private fun firstLogIn(): FragmentActivity {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        idle()
        val intro = next(splash)
        // press, not performClick, because the button's listener sits on a view inside it.
        press(intro.requireViewById<View>(R.id.login_btn))
        // The intro starts login for a result; the shadow only records the request, so the test
        // launches that intent itself.
        val loginStart = shadowOf(intro).nextStartedActivityForResult
        val login = launch(loginStart.intent).get()
        login.requireViewById<FAEditTextBox>(R.id.email).setText("carla@dranotra.example")
        login.requireViewById<FAEditTextBox>(R.id.password).setText("Carla123")
        press(login.requireViewById<View>(R.id.login_btn))
        idle()
        // With no real activity stack, the login's result code and data are handed back to the
        // intro by hand; the intro then starts onboarding, which next picks up.
        shadowOf(intro).receiveResult(loginStart.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        idle()
        return next(intro) as FragmentActivity
    }

    /**
     * single() fails unless exactly one fragment of the type is attached, and requireView fails if
     * its view is not created yet.
     */
    private inline fun <reified T : Fragment> FragmentActivity.page(): View =
        supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    private fun setPassword(page: View, password: String, repeat: String = password) {
        page.requireViewById<FAEditTextBox>(R.id.password).setText(password)
        page.requireViewById<FAEditTextBox>(R.id.password_repeat).setText(repeat)
        // idle runs the backend call and the page's reaction before the caller asserts.
        press(page.requireViewById<View>(R.id.change_password_btn))
        idle()
    }

    @Test
    fun aFirstLogInSetsAPasswordAcceptsThePrivacyPolicyAndSkipsThePicture() {
        val onboarding = firstLogIn()
        val pager = onboarding.requireViewById<ViewPager>(R.id.view_pager)
        // Three pages: password, then privacy, then picture, as currentItem 1 and 2 confirm below.
        assertEquals(3, pager.adapter!!.count)

        setPassword(onboarding.page<PasswordPageFragment>(), "Carla2026")
        assertEquals("Carla2026", backend.state.find("users", "1003")!!.get("_password").asString)
        assertEquals(1, pager.currentItem)

        val privacy = onboarding.page<PrivacyPageFragment>()
        press(privacy.requireViewById<View>(R.id.show_privacy_btn))
        // Showing the policy starts an activity whose data is the policy address; only that
        // address is checked and nothing is loaded.
        assertEquals("https://dranotra.example/en/privacy", shadowOf(onboarding).nextStartedActivity.dataString)
        press(privacy.requireViewById<View>(R.id.accept_privacy_btn))
        idle()
        assertTrue(backend.state.find("users", "1003")!!.get("accepted_privacy").asBoolean)
        assertEquals(2, pager.currentItem)

        // On the last page, the picture page, the menu item skips the upload and opens the main
        // screen.
        press(onboarding.requireViewById<View>(R.id.menu_item))
        assertEquals(MainActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
    }

    @Test
    fun aNewPasswordFollowsTheRule() {
        val onboarding = firstLogIn()
        val page = onboarding.page<PasswordPageFragment>()
        val error = page.requireViewById<TextView>(R.id.error_text)

        // Differing repeat fields give the match error before any rule check.
        setPassword(page, "Carla2026", "Carla2027")
        assertEquals(onboarding.getString(R.string.profile_password_match_error_alert_title), error.text.toString())
        // Each candidate misses one part of the rule: the first is too short, the second has no
        // upper-case, the third no lower-case and the last no number.
        for (unsafe in listOf("Carla26", "carla2026", "CARLA2026", "CarlaCarla")) {
            setPassword(page, unsafe)
            // The candidate is the assertion's message, so a failure names the password that got
            // through.
            assertEquals(unsafe, onboarding.getString(R.string.password_regex_match_error), error.text.toString())
        }
        // the message names the rule
        assertTrue(error.text.toString(), listOf("number", "lower-case", "upper-case").all { it in error.text })
        // None of the rejected tries reached the backend.
        assertEquals("Carla123", backend.state.find("users", "1003")!!.get("_password").asString)
    }

    @Test
    fun aProfilePictureIsPickedAndUploaded() {
        val onboarding = firstLogIn()
        shadowOf(onboarding.application).grantPermissions(PermissionsHelper.STORAGE)
        press(onboarding.page<CameraPageFragment>().requireViewById(R.id.upload_photo_btn))
        idle()
        // The picker is started for a result, and the test answers it below.
        val picker = shadowOf(onboarding).nextStartedActivityForResult
        assertEquals(MediaPickerActivity::class.java.name, picker.intent.component!!.className)

        val photo = File(onboarding.cacheDir, "photo.jpg")
        // A real 40 by 30 JPEG on disk gives the upload bytes to read.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The answer imitates the picker: the extra holds a list with one GalleryObject carrying
        // the file's size and path.
        shadowOf(onboarding).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra("MEDIA_KEY_RESULT", arrayListOf(GalleryObject(0, photo.length().toInt(), photo.path))))
        idle()

        val picture = backend.state.find("users", "1003")!!.get("profile_img").asString
        // single() checks that exactly one file record has the path saved as the profile image.
        val file = backend.state["files"].single { it.get("path").asString == picture }
        assertEquals("image", file.get("file_type").asString)
        // The app's cached current user must show the same path, so its local copy was updated as
        // well.
        assertEquals(picture, model.userDataManager.currentUser.profileImageUrl)
    }
}
