/*
 * Exercises the info screen of group conv-2, opened by tapping the title of its conversation,
 * against a backend restarted before each test. infoController keeps the Robolectric
 * ActivityController, so a test can move the info to the background while a child screen (field
 * editor, member picker) works and then bring it back through `through`. Assertions read the
 * stored conversation (name, description, admin_ids, participant_ids, _muted_by, group_img) and
 * the texts the info shows. Per-member actions go through the sheet and a confirming dialog before
 * the backend changes.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import backend.Backend
import backend.ids
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.chat.restart
import com.dranotra.mobile.app.module.chat.all
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.dialog
import com.dranotra.mobile.app.module.chat.message
import com.dranotra.mobile.app.module.chat.openChatTab
import com.dranotra.mobile.app.module.chat.press
import com.dranotra.mobile.app.module.chat.root
import com.dranotra.mobile.app.module.chat.sheet
import com.dranotra.mobile.app.module.chat.shows
import com.dranotra.mobile.app.module.chat.tap
import com.dranotra.mobile.app.module.chat.tapId
import com.dranotra.mobile.app.module.chat.texts
import com.dranotra.mobile.app.module.chat.withText
import android.app.Activity
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.str
import backend.toJson
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.Gallery
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.util.mediaPicker.tapItem
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.chat.settle
import com.dranotra.mobile.app.module.profile.view
import com.dranotra.mobile.app.module.profile.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

/** A group's info, opened from the title of its conversation. */
@Config(qualifiers = "w411dp-h2400dp")
class GroupChatInfoActivityTest : AppTest() {

    @Before
    fun freshBackend() {
        backend = backend.restart()
    }

    /**
     * The record is looked up on every call, so assertions see the latest state. The !! fails the
     * test if the conversation is missing.
     */
    private fun conversation(id: String) = backend.state.find("conversations", id)!!

    /** The group's info as its title opens it, with its controller to take it to the background and back. */
    private fun infoController(): ActivityController<out Activity> {
        val main = signIn()
        main.openChatTab().root.tap("Nachtdienst week 19")
        val chat = next(main) as ChatActivity
        chat.binding.root.tapId(R.id.title_container)
        // launch builds the info from the intent the chat started, and the controller is returned
        // so that its lifecycle can be driven.
        return launch(shadowOf(chat).nextStartedActivity)
    }

    private fun openInfo(): FragmentActivity = infoController().get() as FragmentActivity

    /** Opens what the info started, lets [use] work on it, then comes back to the info. */
    private fun ActivityController<out Activity>.through(use: (FragmentActivity) -> Unit) {
        // The child is taken before the info is paused. pause().stop() puts the info in the
        // background while the child works, and restart().resume() followed by settle() lets
        // whatever the info does on coming back finish before the test reads it.
        val opened = next(get()) as FragmentActivity
        pause().stop()
        use(opened)
        restart().resume()
        settle()
    }

    private val FragmentActivity.screen get() = window.decorView

    @Test
    fun theInfoShowsTheGroupItsMembersAndItsCreator() {
        // Setting user_id to 1002 makes that user the group's creator for this test.
        conversation("conv-2").addProperty("user_id", "1002")
        val info = openInfo()

        assertTrue(info.screen.shows("Nachtdienst week 19"))
        assertTrue(info.screen.shows("Afspraken voor de nachtdiensten"))
        assertTrue(info.screen.shows("Carla Bakker"))
        // the footer names the group's creator, not the viewer
        assertTrue(info.screen.texts().any { "Ben Jansen" in it && it != "Ben Jansen" })
    }

    @Test
    fun anAdminMakesAnAdminAndRemovesAMember() {
        val info = openInfo()

        // Both member actions open a sheet and change the backend only after the positive dialog
        // button is pressed: 1002 is added to admin_ids and 1003 is removed from participant_ids.
        info.screen.tap("Ben Jansen")
        info.sheet().tap(info.getString(R.string.chat_group_admin_action_alert_add_admin_button))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue("1002" in conversation("conv-2").ids("admin_ids"))

        info.screen.tap("Carla Bakker")
        info.sheet().tap(info.getString(R.string.delete_profile_from_group))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        assertFalse("1003" in conversation("conv-2").ids("participant_ids"))
        assertFalse(info.screen.shows("Carla Bakker"))
    }

    @Test
    fun aMemberRemovedShowsAtTheEndOfTheChat() {
        // Built by hand instead of infoController, because the opening intent and the chat are
        // both needed to deliver the info's result back.
        val main = signIn()
        main.openChatTab().root.tap("Nachtdienst week 19")
        val chat = next(main) as ChatActivity
        chat.binding.root.tapId(R.id.title_container)
        val opening = shadowOf(chat).nextStartedActivity
        val info = launch(opening).get() as FragmentActivity
        info.screen.tap("Carla Bakker")
        info.sheet().tap(info.getString(R.string.delete_profile_from_group))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)

        // receiveResult passes the info's result code to the chat with no data, as if the info had
        // closed.
        shadowOf(chat).receiveResult(opening, shadowOf(info).resultCode, null)
        settle()

        val list = chat.binding.recyclerView
        // The last child of the list is checked for the removal notice.
        assertTrue(list.getChildAt(list.childCount - 1).texts().any { it.startsWith("You removed Carla") })
    }

    @Test
    fun theSwitchMutesTheGroup() {
        val info = openInfo()
        // The switch is found by id among all views and clicked, which should add 1001 to
        // _muted_by.
        info.screen.all().first { it.id == R.id.group_chat_notifications_switch }.performClick()
        com.dranotra.mobile.app.module.chat.settle()
        assertTrue("1001" in conversation("conv-2").ids("_muted_by"))
    }

    /**
     * Walks up the ancestors. The as? cast ends the sequence at the first parent that is not a
     * View.
     */
    private fun android.view.View.parents() = generateSequence(parent as? android.view.View) { it.parent as? android.view.View }

    /** Types [text] into the field page and saves it. */
    private fun FragmentActivity.saveField(text: String) {
        // Settles after typing and again after saving. isFinishing then proves the page closed
        // after the save.
        screen.findViewById<EditText>(R.id.edit_text)!!.setText(text)
        settle()
        screen.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_save, 0)
        settle()
        assertTrue(isFinishing)
    }

    @Test
    fun anAdminRenamesTheGroupAndDescribesIt() {
        val info = infoController()
        // Tapping the name container starts the field page, which `through` hands to saveField.
        // The new value must be stored and shown once the info is back.
        info.get().window.decorView.tapId(R.id.group_chat_name_container)
        info.through { it.saveField("Nachtdienst week 20") }
        assertEquals("Nachtdienst week 20", conversation("conv-2").str("name"))
        assertTrue(info.get().window.decorView.shows("Nachtdienst week 20"))

        info.get().window.decorView.tapId(R.id.group_chat_description_container)
        info.through { it.saveField("Ruilen via de planner") }
        assertEquals("Ruilen via de planner", conversation("conv-2").str("description"))
        assertTrue(info.get().window.decorView.shows("Ruilen via de planner"))
    }

    @Test
    fun anAdminGivesTheGroupAPhoto() {
        // One gallery photo and a granted storage permission let the picker list the photo without
        // a permission prompt.
        Gallery.install(photoCount = 1)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsHelper.STORAGE)
        val info = openInfo()
        info.screen.tapId(R.id.add_group_image_btn)
        // The picker is launched from the intent the info started for a result. Its result code
        // and intent are handed back to the info with receiveResult.
        val pick = shadowOf(info).nextStartedActivityForResult
        val picker = launch(pick.intent).get() as MediaPickerActivity
        waitUntil { picker.view<RecyclerView>(R.id.recyclerview).childCount == 2 }
        picker.tapItem(0)
        shadowOf(picker).clickMenuItem(R.id.item_finished)
        waitUntil { picker.isFinishing }
        shadowOf(info).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        settle()

        val path = conversation("conv-2").str("group_img")!!
        // The upload key is the second-to-last path segment, so "a/key/photo.jpg" gives "key". The
        // stored bytes under that key must be 8000 long.
        assertEquals(8000, backend.state.uploads[path.split("/").dropLast(1).last()]!!.second.size)
        // the cover now opens the photo
        info.screen.tapId(R.id.group_image_cover)
        assertEquals(AttachmentPreviewActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
    }

    @Test
    fun anAdminAddsAColleagueOthersShowAsMembersAlready() {
        // Participants are limited to 1001 and 1002, so 1003 is not a member and can be offered in
        // the picker.
        conversation("conv-2").add("participant_ids", toJson(listOf("1001", "1002")))
        val info = infoController()
        assertFalse(info.get().window.decorView.shows("Carla Bakker"))
        info.get().window.decorView.tap(info.get().getString(R.string.add_new_groupmembers_to_chat))
        info.through { add ->
            // Ben is in the group already: he can't be chosen
            assertEquals(1, add.screen.all().count { it.id == R.id.user_is_already_in_group && it.isShown })
            // No ancestor of the name's view has a click listener, so the member's row cannot be
            // selected.
            assertFalse(add.screen.withText("Ben Jansen").single().parents().any { it.hasOnClickListeners() })
            val done = add.screen.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_group_chat_add_extra_users)
            // The done item stays hidden until at least one colleague is selected.
            assertFalse(done.isVisible)
            add.screen.tap("Carla Bakker")
            assertTrue(done.isVisible)
            add.screen.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_group_chat_add_extra_users, 0)
            settle()
            assertTrue(add.isFinishing)
        }
        // The new member is appended after the existing participants.
        assertEquals(listOf("1001", "1002", "1003"), conversation("conv-2").ids("participant_ids"))
        assertTrue(info.get().window.decorView.shows("Carla Bakker"))
    }

    @Test
    fun theLastAdminIsWarnedBeforeLeaving() {
        val info = openInfo()
        // Leaving shows the admin variant of the leave text. After confirming, 1001 is removed
        // from the participants and the info finishes.
        info.screen.tap(info.getString(R.string.chat_quick_action_leave_group_button))
        assertEquals(info.getString(R.string.chat_group_leave_description_admin), dialog()!!.message())
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        assertFalse("1001" in conversation("conv-2").ids("participant_ids"))
        assertTrue(info.isFinishing)
    }
}
