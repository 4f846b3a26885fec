/*
 * Robolectric tests cover the profile screen: a user's own profile with its edit pages, and a
 * colleague's profile with call, chat, congratulate and picture actions. Each test signs in,
 * navigates to the fragment on top of MainActivity, edits through that fragment's views and saves
 * through its toolbar. It then reads the result from the user in backend.state and from the texts
 * shown. Instead of restarting the backend, restoreUsers copies each user back from State.seeded()
 * after every test, so edits to a user don't carry into the next test.
 */
package com.dranotra.mobile.app.module.profile

import android.content.Intent
import android.telephony.TelephonyManager
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.app_intro.app_onboarding.password.PasswordPageFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.more.profilesettings.ChangeMyBioFragment
import com.dranotra.mobile.app.module.more.profilesettings.ChangedMyNameFragment
import com.dranotra.mobile.app.module.more.profilesettings.MyBirthdaySettingFragment
import com.dranotra.mobile.app.module.more.profilesettings.phone_settings.MyPhoneSettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.junit.After
import backend.State
import org.robolectric.shadows.ShadowDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import java.time.LocalDate
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import android.app.Activity
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.canhub.cropper.CropImage
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.Gallery
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.util.mediaPicker.tapItem
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// A screen tall enough to show every row
@Config(qualifiers = "w400dp-h1600dp")
class ProfileFragmentTest : AppTest() {

    /**
     * A getter: every use looks user 1001 up in backend.state again.
     */
    private val anna get() = backend.state.find("users", "1001")!!

    /** The users as the seed has them again, for the next test. */
    @After
    fun restoreUsers() {
        // Users that the seed lacks are skipped and left as they are. Every other user is emptied
        // and refilled key by key from its seeded copy, so the same JsonObject stays in
        // backend.state instead of being replaced.
        val seed = State.seeded()
        for (user in backend.state["users"]) {
            val original = seed.find("users", user.str("id")) ?: continue
            // The keys are copied with toList() first, so removing entries doesn't change the set
            // being iterated.
            user.keySet().toList().forEach { user.remove(it) }
            original.entrySet().forEach { (key, value) -> user.add(key, value) }
        }
    }

    /**
     * Reaches the signed-in user's own profile through More and View profile; the assertion stops
     * the test if any other fragment ends up on top.
     */
    private fun openOwnProfile(email: String = ANNA): MainActivity {
        val main = signIn(email) as MainActivity
        main.openMoreTab()
        main.tap("View profile")
        assertTrue(main.top<Fragment>() is ProfileFragment)
        return main
    }

    /**
     * The first Toolbar found anywhere in the top fragment's view tree.
     */
    private fun MainActivity.toolbar(): Toolbar = views(top<Fragment>().requireView()).filterIsInstance<Toolbar>().first()

    /**
     * Asserts that save is visible before performing it, so a hidden save fails with that message;
     * idle afterwards lets the save and any navigation finish.
     */
    private fun MainActivity.save() {
        val item = toolbar().menu.findItem(R.id.action_save)
        assertTrue("Save isn't offered", item.isVisible)
        toolbar().menu.performIdentifierAction(R.id.action_save, 0)
        idle()
    }

    /**
     * The value field by the id that the phone and birthday edit pages both use.
     */
    private fun MainActivity.field(): EditText = top<Fragment>().view(R.id.setting_my_data_value)

    @Test
    fun viewsOwnProfile() {
        val main = openOwnProfile()
        val texts = main.texts()
        // The texts are printed on failure, so the strings actually shown can be compared.
        assertTrue(texts.toString(), "Anna de Vries" in texts && "Teamleider Amsterdam Zuid" in texts && "+31612345678" in texts)
        assertEquals(View.GONE, main.bottomBar.visibility)
    }

    @Test
    fun refreshesProfile() {
        val main = openOwnProfile()
        anna.addProperty("bio", "Nu in Utrecht")
        val refresh = main.top<Fragment>().view<SwipeRefreshLayout>(R.id.refresh_layout)
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // and called directly, which runs a refresh without a swipe.
        org.robolectric.util.ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        idle()
        assertTrue("Nu in Utrecht" in main.texts())
    }

    @Test
    fun editsBio() {
        val main = openOwnProfile()
        main.tap("About me")
        assertTrue(main.top<Fragment>() is ChangeMyBioFragment)
        main.top<Fragment>().view<EditText>(R.id.edittext_change_bio).setText("Graag koffie")
        idle()
        main.save()
        assertEquals("Graag koffie", anna.str("bio"))
        assertTrue(main.top<Fragment>() is ProfileFragment)
        assertTrue("Graag koffie" in main.texts())
    }

    @Test
    fun editsName() {
        val main = openOwnProfile()
        main.tap("Full name")
        assertTrue(main.top<Fragment>() is ChangedMyNameFragment)
        val fields = views(main.top<Fragment>().requireView()).filterIsInstance<EditText>().toList()
        assertEquals("Anna", fields[0].text.toString())
        // The last name is typed with a trailing space; the saved value is expected without it.
        fields[1].setText("Visser ")
        idle()
        main.save()
        assertEquals("Anna" to "Visser", anna.str("first_name") to anna.str("last_name"))
        assertEquals("org-1", backend.state.find("organisations", "org-1")!!.str("id"))
        assertTrue("Anna Visser" in main.texts())
    }

    @Test
    fun editsPhoneAndWhoSeesIt() {
        val main = openOwnProfile()
        main.tap("Phone number")
        assertTrue(main.top<Fragment>() is MyPhoneSettingsFragment)
        assertTrue(main.texts().toString(), "+31" in main.texts())
        // The field holds the number without the +31 dial code, which the page shows separately.
        assertEquals("612345678", main.field().text.toString())
        // Typed with a leading 0, which the save drops: 0698765432 is stored as 698765432 and
        // shown as +31698765432.
        main.field().setText("0698765432")
        main.tap("Nobody")
        main.save()
        assertEquals("698765432", anna.str("phone_num"))
        // Choosing Nobody stores show_phone_num as 0 in the membership's privacy object.
        assertEquals(0, anna.getAsJsonObject("membership").getAsJsonObject("privacy").get("show_phone_num").asInt)
        assertTrue(main.top<Fragment>() is ProfileFragment)
        assertTrue("+31698765432" in main.texts())
    }

    @Test
    fun keepsTheSavedDialCodeInAnotherCountry() {
        // Anna's number is German and she is in the Netherlands, whose code comes first in the list
        anna.addProperty("dial_code", "+49")
        val main = openOwnProfile()
        // The network country is set after sign-in but before the phone page opens, so the page
        // sees nl while the saved code is +49.
        shadowOf(main.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("nl")
        main.tap("Phone number")
        assertTrue(main.texts().toString(), "+49" in main.texts())
        main.field().setText("0698765432")
        main.save()
        assertEquals("+49", anna.str("dial_code"))
    }

    @Test
    fun editsBirthday() {
        val main = openOwnProfile()
        main.tap("Date of birth")
        assertTrue(main.top<Fragment>() is MyBirthdaySettingFragment)
        assertEquals("12 April 1985", main.field().text.toString())
        tap(main.field())
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0, so month 5 is saved as 06 in the ISO date string.
        picker.updateDate(1986, 5, 20)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Choosing My community is what stores show_date_of_birth as 1.
        main.tap("My community")
        main.save()
        assertEquals("1986-06-20", anna.str("date_of_birth"))
        assertEquals(1, anna.getAsJsonObject("membership").getAsJsonObject("privacy").get("show_date_of_birth").asInt)
    }

    @Test
    fun changesPassword() {
        val main = openOwnProfile()
        main.tap("Change password")
        assertTrue(main.top<Fragment>() is PasswordPageFragment)
        val fields = views(main.top<Fragment>().requireView()).filterIsInstance<EditText>().toList()
        fields[0].setText("Nieuw2025x")
        fields[1].setText("Nieuw2025x")
        idle()
        tap(main.top<Fragment>().view<View>(R.id.change_password_btn))
        // The _password in backend.state shows that the change reached the server.
        assertEquals("Nieuw2025x", anna.str("_password"))
    }

    @Test
    fun changesOwnPicture() {
        // Two gallery photos are installed and storage permission is granted first, so the picker
        // can list them without asking.
        Gallery.install(photoCount = 2)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsHelper.STORAGE)
        val main = openOwnProfile()
        tap(main.top<Fragment>().view<View>(R.id.profile_image_container))
        val pick = shadowOf(main).nextStartedActivityForResult
        val picker = launch(pick.intent).get() as MediaPickerActivity
        // The wait is for three children, one more than the two installed photos.
        waitUntil { picker.view<RecyclerView>(R.id.recyclerview).childCount == 3 }
        picker.tapItem(0)
        // Picking a photo starts a crop activity for a result; the test answers it itself with a
        // CropImage result that points at a written 4096-byte file.
        waitUntil { shadowOf(picker).peekNextStartedActivityForResult() != null }
        val crop = shadowOf(picker).nextStartedActivityForResult
        val cropped = File(RuntimeEnvironment.getApplication().cacheDir, "cropped.jpg").apply { writeBytes(ByteArray(4096) { 7 }) }
        // The original URI is the first gallery photo and the cropped URI is the written file; the
        // other arguments are left empty, null or zero.
        val result = CropImage.ActivityResult(Uri.fromFile(Gallery.photos[0]), Uri.fromFile(cropped), null, floatArrayOf(), null, 0, null, 1)
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
        waitUntil { picker.isFinishing }
        // Once the picker has finished, its result is passed back to main for the pick request.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        val url = anna.str("profile_img")!!
        // The upload key is the second-to-last path segment of profile_img; for a URL ending
        // uploads/file-x/ben.jpg it is file-x. A size of 4096 shows the cropped file was uploaded.
        assertEquals(4096, backend.state.uploads[url.split("/").dropLast(1).last()]!!.second.size)
    }

    /**
     * Opens a colleague's profile through More and Colleagues, by the name the list shows, as the
     * signed-in user given by email.
     */
    private fun openColleaguesProfile(name: String = "Ben Jansen", email: String = ANNA): MainActivity {
        val main = signIn(email) as MainActivity
        main.openMoreTab()
        main.tap("Colleagues")
        main.tap(name)
        assertTrue(main.top<Fragment>() is ProfileFragment)
        return main
    }

    @Test
    fun callsColleague() {
        // Anna shows her phone number to her networks, Ben's among them
        val main = openColleaguesProfile("Anna de Vries", BEN)
        tap(main.top<Fragment>().view<View>(R.id.call_button))
        val dial = shadowOf(main).nextStartedActivity
        // ACTION_DIAL only fills in the dialler; its number is the dial code followed by the
        // stored number.
        assertEquals(Intent.ACTION_DIAL to "tel:+31612345678", dial.action to dial.dataString)
    }

    @Test
    fun aColleaguesHiddenPhoneNumberIsNotDialled() {
        // Ben shows his phone number to nobody
        val main = openColleaguesProfile()
        tap(main.top<Fragment>().view<View>(R.id.call_button))
        // With the number hidden, tapping call starts nothing.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /** The conversation that the main screen opened, from the intent it started. */
    private fun MainActivity.openedChat(): String? =
        generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.component?.className == ChatActivity::class.java.name }
            ?.getStringExtra("CONVERSATION_ID")

    @Test
    fun startsChatWithColleague() {
        val main = openColleaguesProfile()
        tap(main.top<Fragment>().view<View>(R.id.chat_button))
        assertEquals("conv-1", main.openedChat())
    }

    @Test
    fun congratulatesOnBirthday() {
        // LocalDate.now() is yyyy-MM-dd and substring(5) keeps MM-dd, so the colleague gets
        // another year but today's month and day, and Congratulate is offered.
        backend.state.find("users", "1002")!!.addProperty("date_of_birth", "1992-" + LocalDate.now().toString().substring(5))
        val main = openColleaguesProfile()
        main.tap("Congratulate")
        assertEquals("conv-1", main.openedChat())
    }

    @Test
    fun viewsColleaguesPicture() {
        val url = backend.url + "uploads/file-x/ben.jpg"
        backend.state.find("users", "1002")!!.addProperty("profile_img", url)
        val main = openColleaguesProfile()
        tap(main.top<Fragment>().view<View>(R.id.profile_image_container))
        val preview = shadowOf(main).nextStartedActivity
        assertEquals(AttachmentPreviewActivity::class.java.name, preview.component!!.className)
        // The preview receives its config as a serializable extra under attachment_preview_config.
        val config = preview.getSerializableExtra("attachment_preview_config") as AttachmentPreviewActivity.AttachmentPreviewConfig
        assertEquals(url, config.attachments.single().fileURL)
    }

    @Test
    fun promptsToFillInAndSkips() {
        // This user's own profile shows the bio prompt; Skip must hide it and record the skip in
        // the common store.
        val main = openOwnProfile(BEN)
        assertTrue(main.texts().toString(), "Write something about yourself" in main.texts())
        main.tap("Skip")
        assertFalse("Write something about yourself" in main.texts())
        assertTrue(model.commonStore.isProfileIntoBioSkipped)
    }
}
