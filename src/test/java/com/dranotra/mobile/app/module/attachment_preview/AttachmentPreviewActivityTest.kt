/*
 * Opens the attachment preview the way posts and chats do, through its Contract intent, and
 * exercises browsing, video playback, adding, deleting, rotating, sending and saving. Remote files
 * are served from the backend's uploads map under a URL built from their name. Local photos are
 * real JPEGs written to a temp directory, so rotation and saving handle decodable images. Results
 * come back through the same Contract, whose parseResult gives the attachments list the caller
 * would receive.
 */
package com.dranotra.mobile.app.module.attachment_preview

import com.dranotra.mobile.app.module.profile.view
import android.view.View
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.mediaPicker.Gallery
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.util.mediaPicker.tapItem
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile.AttachmentFileType
import com.dranotra.mobile.app.module.profile.idle
import com.dranotra.mobile.app.module.profile.tap
import com.dranotra.mobile.app.module.profile.texts
import com.dranotra.mobile.app.module.profile.waitUntil
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AttachmentPreviewActivityTest : AppTest() {

    private val context get() = RuntimeEnvironment.getApplication()

    /** Opens the preview as the screens that show attachments open it. */
    private fun open(config: AttachmentPreviewActivity.AttachmentPreviewConfig): AttachmentPreviewActivity {
        // Signs in first, so every preview opens inside a session.
        signIn()
        return launch(AttachmentPreviewActivity.Contract().createIntent(context, config)).get() as AttachmentPreviewActivity
    }

    /**
     * The indicator reads position/count with the position counted from one.
     */
    private fun AttachmentPreviewActivity.indicator() = view<TextView>(R.id.indicator).text.toString()

    /** A photo file of the device, a real JPEG of [width] x [height]. */
    private fun photo(width: Int = 40, height: Int = 20): File {
        // nanoTime in the name plus a fresh temp directory keeps each photo a separate file.
        val file = File(Files.createTempDirectory("photos").toFile(), "p${System.nanoTime()}.jpg")
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file)
        return file
    }

    /**
     * The local path serves as both file URL and thumbnail.
     */
    private fun local(file: File) = AttachmentFile(file.path, file.path, AttachmentFileType.PHOTO, isLocal = true)

    /** An uploaded file on the stand-in backend, as posts and chats carry it. */
    private fun remote(name: String, contentType: String, type: AttachmentFileType): AttachmentFile {
        // Every remote file holds 6000 bytes of 3 unless a test replaces them; the thumbnail URL
        // is the same one with a thumbnail query.
        backend.state.uploads[name] = contentType to ByteArray(6000) { 3 }
        val url = backend.url + "uploads/$name/$name"
        return AttachmentFile(url, "$url?thumbnail", type)
    }

    @Test
    fun browsesAttachments() {
        val files = arrayListOf(remote("a", "image/jpeg", AttachmentFileType.PHOTO), remote("b", "image/jpeg", AttachmentFileType.PHOTO),
            remote("c", "video/mp4", AttachmentFileType.VIDEO))
        // pos is zero-based, so pos = 1 shows "2/3".
        val preview = open(AttachmentPreviewActivity.AttachmentPreviewConfig(files, pos = 1))
        assertEquals("2/3", preview.indicator())
        val thumbnails = preview.view<RecyclerView>(R.id.thumbnail_list)
        // Tapping the thumbnail at adapter position 2 moves the preview to the third file, "3/3".
        tap(thumbnails.findViewHolderForAdapterPosition(2)!!.itemView)
        assertEquals("3/3", preview.indicator())
    }

    @Test
    fun playsVideo() {
        val video = remote("clip", "video/mp4", AttachmentFileType.VIDEO)
        val preview = open(AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(video)))
        tap(preview.view<View>(R.id.preview_play_btn))
        val player = next(preview) as VideoViewActivity
        val videoView = player.view<VideoView>(R.id.video_view)
        // The player is expected to get the attachment's own URL as its video path and to start
        // playing.
        assertEquals(video.fileURL, shadowOf(videoView).videoPath)
        assertTrue(videoView.isPlaying)
    }

    @Test
    fun addsMedia() {
        Gallery.install(photoCount = 3)
        val preview = open(AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(local(Gallery.photos[0])), shouldShowCamera = true))
        tap(preview.view<View>(R.id.add_btn))
        val pick = shadowOf(preview).nextStartedActivityForResult
        val picker = launch(pick.intent).get() as MediaPickerActivity
        // With three gallery photos installed, the picker is expected to reach four cells before
        // any item is tapped.
        waitUntil { picker.view<RecyclerView>(R.id.recyclerview).childCount == 4 }
        assertTrue(picker.texts().toString(), "1" in picker.texts())
        picker.tapItem(2)
        shadowOf(picker).clickMenuItem(R.id.item_finished)
        waitUntil { picker.isFinishing }
        shadowOf(preview).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        // One photo picked next to the one already shown gives "2/2".
        assertEquals("2/2", preview.indicator())
    }

    @Test
    fun deletesMedia() {
        val preview = open(AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(local(photo()), local(photo())), shouldShowCamera = true))
        tap(preview.view<View>(R.id.delete_btn))
        assertEquals("1/1", preview.indicator())
        tap(preview.view<View>(R.id.delete_btn))
        // Deleting the last file closes the preview with RESULT_OK and an empty attachments list.
        assertTrue(preview.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        assertEquals(0, AttachmentPreviewActivity.Contract().parseResult(shadowOf(preview).resultCode, shadowOf(preview).resultIntent).attachments!!.size)
    }

    @Test
    fun rotatesPhoto() {
        val file = photo(40, 20)
        val written = file.readBytes()
        val preview = open(AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(local(file)), shouldShowCamera = true))
        tap(preview.view<View>(R.id.rotate_btn))
        // Rotation rewrites the local file in place, so its bytes change while the returned path
        // stays the same.
        assertFalse("The photo wasn't rotated", written.contentEquals(file.readBytes()))
        tap(preview.view<View>(R.id.close_btn))
        val result = AttachmentPreviewActivity.Contract().parseResult(shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        assertEquals(file.path, result.attachments!!.single().fileURL)
    }

    @Test
    fun sendsGif() {
        val gif = remote("g", "image/gif", AttachmentFileType.GIF)
        val preview = open(AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(gif), isGifAttachment = true))
        tap(preview.view<View>(R.id.send_btn))
        val result = AttachmentPreviewActivity.Contract().parseResult(shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        // For a GIF, send returns success with the same URL it was given.
        assertTrue(result.success)
        assertEquals(gif.fileURL, result.attachments!!.single().fileURL)
    }

    @Test
    fun savesVideo() {
        Gallery.install(photoCount = 0)
        val video = remote("clip", "video/mp4", AttachmentFileType.VIDEO)
        val preview = open(AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(video)))
        tap(preview.view<View>(R.id.save_btn))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && Gallery.saved.isNotEmpty() }
        // 6000 matches the byte count the remote helper registers, so the video is saved
        // unchanged.
        assertEquals(6000, Gallery.saved.single().length())
    }

    @Test
    fun savesPhoto() {
        Gallery.install(photoCount = 0)
        val shot = remote("shot", "image/jpeg", AttachmentFileType.PHOTO)
        // Real JPEG bytes replace the filler, so the saved file decodes and its 40-pixel width can
        // be checked.
        backend.state.uploads["shot"] = "image/jpeg" to photo(40, 20).readBytes()
        val preview = open(AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(shot)))
        tap(preview.view<View>(R.id.save_btn))
        val saved = context.getString(R.string.image_viewer_download_success_description)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == saved }
        assertEquals(40, ImageIO.read(Gallery.saved.single()).width)
    }

    @Test
    fun aPhotoThatDoesNotLoadClosesTheSavingDialog() {
        Gallery.install(photoCount = 0)
        // Nothing is registered under this name, so loading the photo fails; the saving dialog
        // must still close and nothing is saved.
        val url = backend.url + "uploads/gone/gone.jpg"
        val preview = open(AttachmentPreviewActivity.AttachmentPreviewConfig(arrayListOf(AttachmentFile(url, url, AttachmentFileType.PHOTO))))
        tap(preview.view<View>(R.id.save_btn))
        val saving = ShadowDialog.getLatestDialog()
        waitUntil { !saving.isShowing }
        assertTrue(Gallery.saved.isEmpty())
    }
}
