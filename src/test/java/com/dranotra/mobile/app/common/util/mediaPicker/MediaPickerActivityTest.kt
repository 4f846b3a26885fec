/*
 * Tests MediaPickerActivity against the Gallery provider. Each test installs a gallery, opens the
 * picker through its Contract with a limit of 10 and any files already chosen, taps grid items,
 * and reads the result that the Contract parses. open() blocks until the grid has loaded more than
 * the camera cell. result() presses the finish menu item and waits for the activity to finish
 * before it parses.
 */
package com.dranotra.mobile.app.common.util.mediaPicker

import com.dranotra.mobile.app.module.profile.view
import android.view.View
import android.Manifest
import android.app.Activity
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.profile.texts
import com.dranotra.mobile.app.module.profile.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The picker as the attachment preview opens it: up to 10 photos and videos, with what was chosen before. */
@Config(qualifiers = "w400dp-h1600dp")
class MediaPickerActivityTest : AppTest() {

    private val context get() = RuntimeEnvironment.getApplication()

    private fun open(alreadySelected: List<File> = emptyList()): MediaPickerActivity {
        signIn()
        // Files chosen earlier go in as GalleryObjects that carry each file's path and its length
        // in bytes.
        val selected = ArrayList(alreadySelected.map { GalleryObject(datumText = 0, sizeInByte = it.length().toInt(), filePath = it.path) })
        val intent = MediaPickerActivity.Contract().createIntent(context, MediaPickerActivity.MediaPickerConfig(10, alreadySelectedObjects = selected))
        val picker = launch(intent).get() as MediaPickerActivity
        // An item count above 1 means the gallery's items have arrived next to the camera cell at
        // position 0.
        waitUntil { picker.view<RecyclerView>(R.id.recyclerview).adapter!!.itemCount > 1 }
        return picker
    }

    private fun MediaPickerActivity.result(): MediaPickerActivity.MediaPickerResult {
        // Once the activity is finishing, the result code and intent are read from its shadow.
        shadowOf(this).clickMenuItem(R.id.item_finished)
        waitUntil { isFinishing }
        return MediaPickerActivity.Contract().parseResult(shadowOf(this).resultCode, shadowOf(this).resultIntent)
    }

    @Test
    fun listsPicksAndReturnsMedia() {
        Gallery.install(photoCount = 2, videoCount = 1)
        val picker = open()
        // Two photos, one video and the camera cell make 4.
        assertEquals(4, picker.view<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
        assertTrue(picker.texts().toString(), "1:15" in picker.texts())
        // The second item is tapped before the first, and the result must list them in tap order:
        // photo 1, then photo 0.
        picker.tapItem(1)
        picker.tapItem(0)
        val result = picker.result()
        assertTrue(result.success)
        assertEquals(listOf(Gallery.photos[1].path, Gallery.photos[0].path), result.galleryItems!!.map { it.filePath })
        // Each chosen item is copied to a cache file. Gallery writes every photo at exactly 8000
        // bytes, so a length of 8000 shows that the whole file was copied.
        assertTrue(result.galleryItems!!.all { File(it.cachedFilePath!!).length() == 8000L })
    }

    @Test
    fun refusesOneMoreThanTheLimit() {
        Gallery.install(photoCount = 11)
        // One photo comes in already chosen, so the nine taps that follow reach the limit of 10,
        // and the tenth item is one more than allowed.
        val picker = open(alreadySelected = listOf(Gallery.photos[0]))
        (1..9).forEach { picker.tapItem(it) }
        picker.tapItem(10)
        // The over-limit tap must show the over-max message as a toast and add nothing, so the
        // result still holds 10.
        assertEquals(context.getString(R.string.image_picker_over_max_description), ShadowToast.getTextOfLatestToast())
        assertEquals(10, picker.result().galleryItems!!.size)
    }

    @Test
    fun takesPhoto() {
        Gallery.install(photoCount = 1)
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        val picker = open()
        val grid = picker.view<RecyclerView>(R.id.recyclerview)
        // The camera cell at position 0 is tapped directly, because tapItem would skip it. CAMERA
        // was granted first, and the tap is expected to start an image capture for a result.
        com.dranotra.mobile.app.module.profile.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        val capture = shadowOf(picker).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // the camera writes the photo where it was asked to
        val output = capture.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output uri's path starts with /cache/ for a file in the app's cache dir, so
        // stripping that prefix gives the file the picker will read.
        val taken = File(context.cacheDir, output.path!!.removePrefix("/cache/"))
        // 7000 bytes are written before the result comes back, as a camera writes its photo before
        // it returns.
        taken.writeBytes(ByteArray(7000) { 5 })
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null)
        // The camera cell, the gallery photo and the photo just taken make 3.
        waitUntil { grid.adapter!!.itemCount == 3 }
        // The photo just taken comes back chosen, with nothing tapped in the grid.
        assertEquals(listOf(taken.path), picker.result().galleryItems!!.map { it.filePath })
    }
}
