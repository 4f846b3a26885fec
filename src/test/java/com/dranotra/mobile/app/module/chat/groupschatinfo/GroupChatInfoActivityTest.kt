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
import com.dranotra.mobile.app.module.chat.openChatTab
import com.dranotra.mobile.app.module.chat.press
import com.dranotra.mobile.app.module.chat.root
import com.dranotra.mobile.app.module.chat.sheet
import com.dranotra.mobile.app.module.chat.shows
import com.dranotra.mobile.app.module.chat.tap
import com.dranotra.mobile.app.module.chat.tapId
import com.dranotra.mobile.app.module.chat.texts
import org.junit.Assert.assertFalse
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

    private fun conversation(id: String) = backend.state.find("conversations", id)!!

    private fun openInfo(): FragmentActivity {
        val main = signIn()
        main.openChatTab().root.tap("Nachtdienst week 19")
        val chat = next(main) as ChatActivity
        chat.binding.root.tapId(R.id.title_container)
        return next(chat) as FragmentActivity
    }

    private val FragmentActivity.screen get() = window.decorView

    @Test
    fun theInfoShowsTheGroupItsMembersAndItsCreator() {
        conversation("conv-2").addProperty("user_id", "u-ben")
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

        info.screen.tap("Ben Jansen")
        info.sheet().tap(info.getString(R.string.chat_group_admin_action_alert_add_admin_button))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue("u-ben" in conversation("conv-2").ids("admin_ids"))

        info.screen.tap("Carla Bakker")
        info.sheet().tap(info.getString(R.string.delete_profile_from_group))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        assertFalse("u-carla" in conversation("conv-2").ids("participant_ids"))
        assertFalse(info.screen.shows("Carla Bakker"))
    }

    @Test
    fun theSwitchMutesTheGroup() {
        val info = openInfo()
        info.screen.all().first { it.id == R.id.group_chat_notifications_switch }.performClick()
        com.dranotra.mobile.app.module.chat.settle()
        assertTrue("u-anna" in conversation("conv-2").ids("_muted_by"))
    }
}
