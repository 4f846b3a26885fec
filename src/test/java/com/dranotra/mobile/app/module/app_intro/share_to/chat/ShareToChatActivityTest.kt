/*
 * Plays another app sharing text into the chat share target and checks that choosing a
 * conversation and pressing Send stores a chat message for it. share first asks the package
 * manager which of this app's activities answer the intent, so the manifest's intent filter is
 * covered too, and only then launches the activity explicitly. pick chooses an entry of the latest
 * alert dialog's list by its title.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.chat

import android.app.AlertDialog
import android.content.Intent
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.profile.idle
import com.dranotra.mobile.app.module.profile.tap
import com.dranotra.mobile.app.module.profile.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ShareToChatActivityTest : AppTest() {

    private val context get() = RuntimeEnvironment.getApplication()

    /** What another app's share sheet sends, to this app's share-to-chat target. */
    private fun share(intent: Intent): ShareToChatActivity {
        // Querying a copy restricted to this package keeps the result to this app's targets and
        // leaves the caller's intent unchanged until setClassName.
        val targets = context.packageManager.queryIntentActivities(Intent(intent).setPackage(context.packageName), 0).map { it.activityInfo.name }
        assertTrue(targets.toString(), ShareToChatActivity::class.java.name in targets)
        return launch(intent.setClassName(context, ShareToChatActivity::class.java.name)).get() as ShareToChatActivity
    }

    private fun pick(title: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Items are matched by their adapter toString, which is the title shown in the list.
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        shadowOf(dialog).clickOnItem(items.indexOf(title))
        idle()
    }

    @Test
    fun sharesTextToConversation() {
        signIn()
        val screen = share(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Zie dit artikel"))
        screen.tap(context.getString(R.string.share_with_conversation_label))
        // This conversation title is expected to map to parent_id conv-2 in the stored message.
        pick("Nachtdienst week 19")
        assertTrue(screen.texts().toString(), "Nachtdienst week 19" in screen.texts())
        shadowOf(screen).clickMenuItem(R.id.action_send)
        idle()
        // last() is taken as the message just sent.
        val message = backend.state["chat_messages"].last()
        assertEquals("conv-2", message.str("parent_id"))
        assertTrue(message.toString(), message.toString().contains("Zie dit artikel"))
        assertTrue(screen.isFinishing)
    }

    // without a conversation chosen, Send asks for one and sends nothing
    @Test
    fun asksForConversationFirst() {
        signIn()
        // The count taken before sharing shows that Send adds no message.
        val messages = backend.state["chat_messages"].size
        val screen = share(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hallo"))
        shadowOf(screen).clickMenuItem(R.id.action_send)
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(messages, backend.state["chat_messages"].size)
    }
}
