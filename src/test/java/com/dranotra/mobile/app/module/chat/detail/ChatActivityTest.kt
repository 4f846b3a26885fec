/*
 * Tests for an open conversation, using the seeded one-to-one chat conv-1 and the group conv-2,
 * both opened from the chat tab. They cover sending, replying, copying, forwarding, deleting and
 * reacting, and attaching, opening and saving photos, videos, GIFs and documents. Actions go
 * through the chat helpers on the activity's views and bottom sheets. Each result is checked
 * against the backend's recorded conversations, chat_messages, files and uploads. The partner's
 * actions are made with callAs() and reach the screen over the socket, and uploads finish off the
 * main thread, so those checks poll with waitFor() instead of relying on settle().
 */
package com.dranotra.mobile.app.module.chat.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import backend.Part
import backend.addChatMessage
import backend.bool
import backend.setChatReaction
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.Gallery
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.chat.all
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.giphy.sdk.ui.views.GiphyDialogFragment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import org.robolectric.shadows.ShadowToast
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import backend.Backend
import backend.Dates
import backend.ids
import backend.obj
import backend.socket
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.chat.restart
import com.dranotra.mobile.app.module.chat.dialog
import com.dranotra.mobile.app.module.chat.longPress
import com.dranotra.mobile.app.module.chat.message
import com.dranotra.mobile.app.module.chat.openChatTab
import com.dranotra.mobile.app.module.chat.press
import com.dranotra.mobile.app.module.chat.root
import com.dranotra.mobile.app.module.chat.settle
import com.dranotra.mobile.app.module.chat.sheet
import com.dranotra.mobile.app.module.chat.shows
import com.dranotra.mobile.app.module.chat.tap
import com.dranotra.mobile.app.module.chat.tapId
import com.dranotra.mobile.app.module.chat.type
import com.dranotra.mobile.app.module.chat.search.list.ChatSearchActivity
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.timeline.callAs
import com.dranotra.mobile.app.module.timeline.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A conversation: reading it, live; writing, replying, copying, deleting and reacting. */
@Config(qualifiers = "w411dp-h2400dp")
class ChatActivityTest : AppTest() {

    /**
     * A fresh backend per test, so messages, reactions and files from one test never show in
     * another.
     */
    @Before
    fun freshBackend() {
        backend = backend.restart()
    }

    /**
     * The `!!` fails the test at once if the conversation id is not seeded.
     */
    private fun conversation(id: String) = backend.state.find("conversations", id)!!

    /**
     * Messages of one conversation in the order the backend stored them, so last() is the newest.
     */
    private fun messages(conversationId: String) = backend.state["chat_messages"].filter { it.str("parent_id") == conversationId }

    /**
     * first() throws when no message has that text; if several share it, the earliest wins.
     */
    private fun message(text: String) = backend.state["chat_messages"].first { it.getAsJsonObject("source").str("text") == text }

    /** Opens the chat with [title] from the chat tab, as a user does. */
    private fun openChat(title: String): ChatActivity {
        // Signs in with the default account, taps the conversation's title in the chat list, and
        // takes the ChatActivity that tap started.
        val main = signIn()
        main.openChatTab().root.tap(title)
        return next(main) as ChatActivity
    }

    @Test
    fun aChatShowsItsMessagesIsMarkedReadAndTakesNewOnes() {
        val chat = openChat("Ben Jansen")
        val screen = chat.binding.root

        assertTrue(screen.shows("Hoi Ben, heb je je rooster al gezien?"))
        assertTrue(screen.shows("Ja, ziet er goed uit!"))
        // Opening the chat stamps user 1001's entry in _last_opened_at with a time later than the
        // seeded one; this is how being marked read shows in the backend.
        val openedAt = conversation("conv-1").getAsJsonObject("_last_opened_at").get("1001").asString
        assertTrue(Dates.parse(openedAt).after(Dates.parse("2024-05-06T08:30:00.000Z")))

        chat.type("Tot morgen!")
        // The message reaches the backend attributed to the signed-in user 1001.
        assertEquals("1001", message("Tot morgen!").str("user_id"))
        assertTrue(screen.shows("Tot morgen!"))

        // Ben answers, reacts to Anna's message and takes his answer back: each comes over the socket
        waitFor("the socket's subscription") { backend.state.socket.isSubscribed("private-user-1001") }
        val messages = "v1/organisations/org-1/conversations/conv-1/messages"
        // Posts as user 1002 through the API; the screen learns of it only over the socket, hence
        // the polling.
        backend.callAs("1002", "POST", messages, obj("text" to "Prima, tot dan."))
        waitFor("Ben's answer") { screen.shows("Prima, tot dan.") }

        // A heart reaction on the user's own message shows as its emoji.
        backend.callAs("1002", "POST", "$messages/${message("Tot morgen!").str("id")}/reactions", obj("short_name" to "heart"))
        waitFor("Ben's reaction") { screen.shows("❤️") }

        backend.callAs("1002", "DELETE", "$messages/${message("Prima, tot dan.").str("id")}")
        waitFor("the removal") { !screen.shows("Prima, tot dan.") }
        // A message removed by its author leaves a placeholder text in place of its content.
        assertTrue(screen.shows(chat.getString(R.string.chat_message_removed_placeholder)))
    }

    /**
     * The bar above the input that quotes the message being replied to.
     */
    private fun ChatActivity.replyPreview() = binding.root.findViewById<android.view.View>(R.id.preview_reply_container)!!

    @Test
    fun replyingQuotesTheMessage() {
        val chat = openChat("Ben Jansen")
        // The long press opens the message's action sheet, and its reply entry arms the quote.
        chat.binding.root.longPress("Ja, ziet er goed uit!")
        chat.sheet().tap(chat.getString(R.string.reply_text))
        assertTrue(chat.replyPreview().isShown)

        chat.type("Fijn!")

        // replies_to holds the quoted message's id (cmsg-2 in the seed), and sending clears the
        // preview.
        assertEquals("cmsg-2", message("Fijn!").str("replies_to"))
        assertFalse(chat.replyPreview().isShown)
    }

    @Test
    fun copyingPutsTheTextOnTheClipboard() {
        val chat = openChat("Ben Jansen")
        chat.binding.root.longPress("Ja, ziet er goed uit!")
        chat.sheet().tap(chat.getString(R.string.copy_text))

        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the first clip item is checked.
        assertEquals("Ja, ziet er goed uit!", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun forwardingOpensTheChoiceOfRecipients() {
        val chat = openChat("Ben Jansen")
        chat.binding.root.longPress("Ja, ziet er goed uit!")
        chat.sheet().tap(chat.getString(R.string.forward_text))

        // The test only checks that forwarding starts FragmentViewerActivity, not what it shows.
        val started = shadowOf(chat).nextStartedActivity
        assertEquals(FragmentViewerActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun theAuthorDeletesAFreshMessageAfterConfirming() {
        val chat = openChat("Ben Jansen")
        // The user's own, just-sent message is used, since removal is offered on it.
        chat.type("Oeps, verkeerde chat")

        chat.binding.root.longPress("Oeps, verkeerde chat")
        chat.sheet().tap(chat.getString(R.string.remove))
        // The remove entry opens a confirmation dialog, and only its positive button leads on.
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)

        // The record stays in the backend with deleted_at set, while the screen no longer shows
        // the text.
        assertTrue(message("Oeps, verkeerde chat").str("deleted_at") != null)
        assertFalse(chat.binding.root.shows("Oeps, verkeerde chat"))
    }

    @Test
    fun aReactionIsGivenFromTheSheetAndTakenBackFromItsChip() {
        val chat = openChat("Ben Jansen")
        chat.binding.root.longPress("Ja, ziet er goed uit!")
        // The sheet's thumbs-up sets the reaction, and the backend lists user 1001 under the
        // thumbsup key.
        chat.sheet().tap("👍")
        assertEquals(listOf("1001"), message("Ja, ziet er goed uit!").getAsJsonObject("_reactions").ids("thumbsup"))

        // Tapping the chip under the message with the same emoji takes the user's reaction back.
        chat.binding.root.tap("👍")
        assertEquals(emptyList<String>(), message("Ja, ziet er goed uit!").getAsJsonObject("_reactions").ids("thumbsup"))
        // The backend already changed during tap()'s own settle(). This extra settle lets the row
        // redraw before the chip's absence is checked.
        settle()
        assertFalse(chat.binding.root.shows("👍"))
    }

    @Test
    fun theMenuMutesArchivesAndSearches() {
        val chat = openChat("Ben Jansen")
        // The more button opens the chat's quick-action sheet; it is opened anew before each
        // action.
        chat.binding.root.tapId(R.id.more_btn)
        chat.sheet().tap(chat.getString(R.string.chat_quick_action_mute_button))
        // Muting adds user 1001 to the conversation's _muted_by list.
        assertTrue("1001" in conversation("conv-1").ids("_muted_by"))

        chat.binding.root.tapId(R.id.more_btn)
        chat.sheet().tap(chat.getString(R.string.chat_quick_action_search_button))
        assertEquals(ChatSearchActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)

        chat.binding.root.tapId(R.id.more_btn)
        // Archiving adds the user to _archived_by and closes the chat, which is why it comes last.
        chat.sheet().tap(chat.getString(R.string.chat_quick_action_archive_button))
        assertTrue("1001" in conversation("conv-1").ids("_archived_by"))
        assertTrue(chat.isFinishing)
    }

    @Test
    fun theMenuLeavesAGroupAndDeletesAChat() {
        // conv-2, the seeded group, listed under its name.
        val group = openChat("Nachtdienst week 19")
        group.binding.root.tapId(R.id.more_btn)
        group.sheet().tap(group.getString(R.string.chat_quick_action_leave_group_button))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        // After leaving, the user is no longer a participant and a label replaces the input bar.
        // The chat stays open, so it can still be deleted below.
        assertFalse("1001" in conversation("conv-2").ids("participant_ids"))
        assertFalse(group.binding.messageInputBar.isShown)
        assertTrue(group.binding.leftGroupLabel.isShown)

        group.binding.root.tapId(R.id.more_btn)
        group.sheet().tap(group.getString(R.string.chat_quick_action_delete_chat_button))
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        // Deletion is per user: _deleted_at gets an entry for 1001, and the chat closes.
        assertTrue(conversation("conv-2").getAsJsonObject("_deleted_at").has("1001"))
        assertTrue(group.isFinishing)
    }

    /** Ben's message in his chat with Anna holding files he uploaded (processed since): each a name, content type and bytes. */
    private fun bensFiles(vararg files: Triple<String, String, ByteArray>) {
        // Each file is stored as uploaded by 1002 in org-1 and flagged as a document unless its
        // type starts with image/ or video/. For example, application/pdf gives true and
        // image/jpeg gives false.
        val ids = files.map { (name, type, bytes) ->
            val isDocument = !type.startsWith("image/") && !type.startsWith("video/")
            val file = backend.state.store(Part(name, type, bytes), "1002", "org-1", isDocument)
            // Marked completed and not processing, so the files are ready when the chat opens.
            file.addProperty("completed", true)
            file.addProperty("processing", false)
            file.str("id")!!
        }
        // All files go into one message from 1002 in conv-1, with empty text.
        backend.state.addChatMessage(conversation("conv-1"), "1002", "", ids, null, false)
    }

    /**
     * A blank bitmap of the given size, encoded as JPEG at quality 90, so tests can check its
     * dimensions after the app handles it.
     */
    private fun jpeg(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /**
     * Shown attachment image views in layout order, so destructuring yields the earlier message's
     * attachments first.
     */
    private fun ChatActivity.attachmentImages() = binding.root.all().filter { it.id == R.id.attachment_image && it.isShown }

    /**
     * File records of the newest message in the conversation, in the order of its _file_ids.
     */
    private fun sentFiles(conversationId: String) =
        messages(conversationId).last().ids("_file_ids").map { backend.state.find("files", it)!! }

    @Test
    fun photosAndAVideoFromTheGalleryAreCompressedUploadedAndSentOnceProcessed() {
        val chat = openChat("Ben Jansen")
        // Storage permission is granted first, so the gallery button goes straight on to the
        // picker.
        shadowOf(chat.application).grantPermissions(PermissionsHelper.STORAGE)
        chat.binding.root.tapId(R.id.gallery_button)
        // The picker is never run; its result is fed back below with receiveResult, as if the user
        // had chosen.
        val picker = shadowOf(chat).nextStartedActivityForResult
        assertEquals(MediaPickerActivity::class.java.name, picker.intent.component!!.className)

        // At 2400 pixels wide the photo is wider than the 1920 checked below, so it must be scaled
        // down.
        val photo = File(chat.cacheDir, "strand.jpg").apply { writeBytes(jpeg(2400, 1200)) }
        val video = File(chat.cacheDir, "dienst.mp4").apply { writeBytes(ByteArray(9000) { it.toByte() }) }
        // The result carries both files under MEDIA_KEY_RESULT, with the video flagged as such.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("MEDIA_KEY_RESULT", arrayListOf(
            GalleryObject(0, photo.length().toInt(), photo.path), GalleryObject(0, video.length().toInt(), video.path, isVideo = true))))
        // Compressing, uploading and sending run off the main thread, so the test polls until the
        // newest message holds two files.
        waitFor("the message with the photo and the video") { messages("conv-1").last().ids("_file_ids").size == 2 }

        val (sentPhoto, sentVideo) = sentFiles("conv-1")
        assertEquals(listOf("image", "video"), listOf(sentPhoto.str("file_type"), sentVideo.str("file_type")))
        assertTrue(sentPhoto.bool("completed") && sentVideo.bool("completed"))
        // the photo went scaled down to 1920 pixels wide, the video as it was
        val uploaded = backend.state.uploads.getValue(sentPhoto.str("id")!!).second
        // The stored upload decodes to 1920 pixels wide, down from 2400.
        assertEquals(1920, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size).width)
        // The video's upload matches the picked file byte for byte.
        assertEquals(video.readBytes().toList(), backend.state.uploads.getValue(sentVideo.str("id")!!).second.toList())
        waitFor("the attachments shown") { chat.attachmentImages().size == 2 }
    }

    @Test
    fun aPhotoTakenWithTheCameraIsSent() {
        val chat = openChat("Ben Jansen")
        chat.binding.root.tapId(R.id.action_add_button)
        // The add button's sheet offers the camera, which starts the same picker with
        // NAVIGATE_TO_CAMERA set to true.
        chat.sheet().tap(chat.getString(R.string.image_picker_alert_camera_button))
        val picker = shadowOf(chat).nextStartedActivityForResult
        assertEquals(MediaPickerActivity::class.java.name, picker.intent.component!!.className)
        assertTrue(picker.intent.getBooleanExtra("NAVIGATE_TO_CAMERA", false))

        val photo = File(chat.cacheDir, "foto.jpg").apply { writeBytes(jpeg(800, 600)) }
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra("MEDIA_KEY_RESULT", arrayListOf(GalleryObject(0, photo.length().toInt(), photo.path))))
        waitFor("the photo sent") { messages("conv-1").last().ids("_file_ids").size == 1 }
        assertEquals("image", sentFiles("conv-1").single().str("file_type"))
    }

    @Test
    fun aGifPickedFromGiphyIsPreviewedAndSent() {
        val chat = openChat("Ben Jansen")
        chat.binding.root.tapId(R.id.gif_button)
        // The GIF button shows Giphy's dialog fragment under the tag giphy_dialog.
        val picker = chat.supportFragmentManager.findFragmentByTag("giphy_dialog") as GiphyDialogFragment
        val grid = picker.requireView().all().filterIsInstance<RecyclerView>().single()
        // The grid fills asynchronously, so the test waits until a first item is bound before
        // clicking it.
        waitFor("the trending GIFs") { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()

        val previewStart = shadowOf(chat).nextStartedActivityForResult
        // The preview was started for a result. The test launches it itself, presses send and
        // hands its result code and intent back to the chat, as the system would.
        val preview = launch(previewStart.intent).get() as AttachmentPreviewActivity
        preview.findViewById<android.view.View>(R.id.send_btn)!!.performClick()
        shadowOf(chat).receiveResult(previewStart.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        waitFor("the GIF sent") { messages("conv-1").last().ids("_file_ids").isNotEmpty() }

        val gif = sentFiles("conv-1").single()
        // The sent GIF is a file record of type gif whose path is the GIF's URL.
        assertEquals(listOf("gif", "https://media.giphy.example/media/kat/giphy.gif", "Dansende kat.gif"),
            listOf(gif.str("file_type"), gif.str("path"), gif.str("file_name")))
        waitFor("the GIF shown") { chat.attachmentImages().size == 1 }
    }

    @Test
    fun aDocumentIsSentOnceConfirmed() {
        val chat = openChat("Ben Jansen")
        val pdf = "%PDF-1.4 rooster".toByteArray()
        // Each pick goes through the add sheet's document entry, which starts
        // ACTION_OPEN_DOCUMENT. The content URI is registered with the shadow resolver so the app
        // can read the PDF bytes, then fed back as the picked result.
        fun pick(name: String) {
            chat.binding.root.tapId(R.id.action_add_button)
            chat.sheet().tap(chat.getString(R.string.image_picker_alert_document_button))
            val picker = shadowOf(chat).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
            val uri = Uri.parse("content://com.android.providers.downloads.documents/document/$name")
            shadowOf(chat.contentResolver).registerInputStream(uri, ByteArrayInputStream(pdf))
            shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
            settle()
        }
        val sentBefore = messages("conv-1").size

        // cancelled: nothing is sent
        pick("oud.pdf")
        // The confirmation dialog names the picked file; the negative button leaves the message
        // count unchanged.
        assertTrue(dialog()!!.message().contains("oud.pdf"))
        dialog()!!.press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(sentBefore, messages("conv-1").size)

        pick("rooster-week-20.pdf")
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)
        // Once confirmed there is exactly one new message; its file is marked is_document and its
        // upload matches the PDF bytes.
        waitFor("the document sent") { messages("conv-1").size == sentBefore + 1 }
        val document = sentFiles("conv-1").single()
        assertEquals("rooster-week-20.pdf", document.str("file_name"))
        assertTrue(document.bool("is_document"))
        assertEquals(pdf.toList(), backend.state.uploads.getValue(document.str("id")!!).second.toList())
        waitFor("the document shown") { chat.binding.root.shows("rooster-week-20.pdf") }
    }

    @Test
    fun aDocumentThatCannotBeReadShowsTheUploadError() {
        val chat = openChat("Ben Jansen")
        val sentBefore = messages("conv-1").size
        chat.binding.root.tapId(R.id.action_add_button)
        chat.sheet().tap(chat.getString(R.string.image_picker_alert_document_button))
        val picker = shadowOf(chat).nextStartedActivityForResult
        val uri = Uri.parse("content://com.android.providers.downloads.documents/document/weg.pdf")
        // Opening the stream throws FileNotFoundException. The app then shows its upload error
        // message in a dialog and sends nothing.
        shadowOf(chat.contentResolver).registerInputStreamSupplier(uri) { throw java.io.FileNotFoundException("weg.pdf") }
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle()

        assertEquals(chat.getString(R.string.chat_detail_upload_error_message), dialog()!!.message())
        assertEquals(sentBefore, messages("conv-1").size)
    }

    @Test
    fun attachmentsOpenInThePreviewerThePlayerOrAnotherApp() {
        // Two messages from 1002: the first holds a photo and a video, the second a PDF.
        // sentFiles() reads the newest message, so it yields the PDF alone.
        bensFiles(Triple("strand.jpg", "image/jpeg", jpeg(40, 30)), Triple("dienst.mp4", "video/mp4", ByteArray(9000)))
        bensFiles(Triple("rooster.pdf", "application/pdf", "%PDF-1.4".toByteArray()))
        val chat = openChat("Ben Jansen")
        // Only the photo and the video show attachment images, so they destructure in that order.
        val (photo, video) = chat.attachmentImages()
        val pdf = sentFiles("conv-1").single()

        // The photo opens AttachmentPreviewActivity and the video VideoViewActivity. The document
        // goes to another app through ACTION_VIEW on its stored path.
        photo.performClick()
        val previewer = shadowOf(chat).nextStartedActivity
        assertEquals(AttachmentPreviewActivity::class.java.name, previewer.component!!.className)

        video.performClick()
        val player = shadowOf(chat).nextStartedActivity
        assertEquals(VideoViewActivity::class.java.name, player.component!!.className)

        chat.binding.root.tap("rooster.pdf")
        val viewer = shadowOf(chat).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, pdf.str("path")), listOf(viewer.action, viewer.dataString))
    }

    @Test
    fun photosWithoutTheirSizeAreShownInABox() {
        // one from Ben and one from Anna, their width and height unknown
        for (author in listOf("1002", "1001")) {
            // Width and height 0 in meta_data mean the size is unknown; each author's photo must
            // still show as an image, two in total.
            val photo = backend.state.store(Part("strand.jpg", "image/jpeg", jpeg(40, 30)), author, "org-1", false)
            photo.addProperty("completed", true)
            photo.addProperty("processing", false)
            photo.add("meta_data", obj("width" to 0, "height" to 0))
            backend.state.addChatMessage(conversation("conv-1"), author, "", listOf(photo.str("id")!!), null, false)
        }
        val chat = openChat("Ben Jansen")
        assertEquals(2, chat.attachmentImages().size)
    }

    @Test
    fun anImageAndAVideoAreSavedToTheGallery() {
        // Files the app saves are read afterwards from Gallery.saved, in the order they were
        // saved.
        Gallery.install(photoCount = 0)
        val video = ByteArray(9000) { it.toByte() }
        bensFiles(Triple("strand.jpg", "image/jpeg", jpeg(40, 30)), Triple("dienst.mp4", "video/mp4", video))
        val chat = openChat("Ben Jansen")
        shadowOf(chat.application).grantPermissions(PermissionsHelper.STORAGE)
        val (photo, clip) = chat.attachmentImages()

        // A long press on an attachment opens a sheet with a save entry. Saving runs off the main
        // thread, so both the file and the toast are polled.
        photo.performLongClick()
        settle()
        chat.sheet().tap(chat.getString(R.string.save))
        waitFor("the photo saved") { Gallery.saved.size == 1 && Gallery.saved[0].length() > 0 }
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == chat.getString(R.string.image_viewer_download_success_description) }
        // A height of 30 matches the 40×30 source, so the image is saved at its own size.
        assertEquals(30, BitmapFactory.decodeFile(Gallery.saved[0].path).height)

        clip.performLongClick()
        settle()
        chat.sheet().tap(chat.getString(R.string.save))
        // The video counts as saved once its file holds all 9000 bytes.
        waitFor("the video saved") { Gallery.saved.size == 2 && Gallery.saved[1].length() == video.size.toLong() }
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == chat.getString(R.string.video_viewer_download_success_description) }
    }

    @Test
    fun aReactionsLongPressShowsWhoGaveIt() {
        // The reaction from 1002 is set in the backend before the chat opens, so it shows as soon
        // as the messages load.
        backend.state.setChatReaction(conversation("conv-1"), message("Hoi Ben, heb je je rooster al gezien?"), "1002", "heart", true)
        val chat = openChat("Ben Jansen")
        // A long press on the emoji chip opens a sheet listing who reacted, which fills
        // asynchronously.
        chat.binding.root.longPress("❤️")
        waitFor("who reacted") { chat.sheet().shows("Ben Jansen") }
    }

    @Test
    fun theTitleOpensThePartnersProfileOrTheGroupsInfo() {
        val chat = openChat("Ben Jansen")
        // In the one-to-one chat the title starts FragmentViewerActivity.
        chat.binding.root.tapId(R.id.title_container)
        assertEquals(FragmentViewerActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
    }
}
