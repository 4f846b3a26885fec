/*
 * A content provider that plays the device's media store for the picker tests. install() writes
 * JPEG photos and video files into a fresh temporary folder, keeps them in the static photos and
 * videos lists, and registers a Gallery at the "media" authority. query() builds each row from
 * those lists, and insert() keeps anything the app saves as a file in the same folder, listed in
 * saved. The lists and the folder are shared by every test in the run, so install() must come
 * before any query or insert. tapItem() taps a grid item counted from the first cell after the
 * camera cell.
 */
package com.dranotra.mobile.app.common.util.mediaPicker

import com.dranotra.mobile.app.module.profile.view
import android.view.View
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import javax.imageio.ImageIO
import org.robolectric.Shadows.shadowOf
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.profile.tap
import java.io.File
import java.nio.file.Files
import org.robolectric.Robolectric

/**
 * The device's gallery for the tests: photos (JPEG pictures, as a camera writes them) and videos
 * written as files (larger than the 5000 bytes that the picker skips below) and listed by a media
 * store at the "media" authority, as MediaStore lists them.
 */
class Gallery : ContentProvider() {

    override fun onCreate() = true

    /**
     * Every row has the projection's columns in its order; a column not named in the when below
     * reads "Camera".
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
        // The video uri is tested as a prefix, so a video uri with more path after it still lists
        // videos; any other uri, the images one included, lists the photos.
        val video = uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())
        val cursor = MatrixCursor(projection)
        (if (video) videos else photos).forEachIndexed { i, file ->
            cursor.addRow(projection!!.map { column ->
                when (column) {
                    MediaStore.MediaColumns.DATA -> file.path
                    MediaStore.MediaColumns.SIZE -> file.length()
                    // Dates fall with the index, and every photo's date is above every video's:
                    // photo 0 gets 200, photo 1 gets 199 and video 0 gets 100, so photo 0 is the
                    // newest item.
                    MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATE_ADDED -> (if (video) 100 else 200) - i
                    // The duration is in milliseconds: 75000 ms is one minute and 15 seconds,
                    // which the picker test expects to see as "1:15".
                    MediaStore.Video.Media.DURATION -> "75000"
                    else -> "Camera"
                }
            })
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    /** A photo or video saved into the gallery: kept as a file, written through the stream the resolver gives for it. */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // The file takes the display name the app gives. values must not be null, and install()
        // must already have set dir, or this line throws.
        val file = File(dir, values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        saved += file
        // Item uris are numbered from 1 in the order of saving, because the file is added before
        // the size is read: the first save gets uri/1.
        val item = Uri.withAppendedPath(uri, saved.size.toString())
        // Registers the stream that the resolver opens for this uri, so what the app writes
        // through openOutputStream lands in the file.
        shadowOf(context!!.contentResolver).registerOutputStreamSupplier(item) { FileOutputStream(file) }
        return item
    }
    /**
     * Deletes and updates change nothing and report zero rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /**
         * These lists are static, so they outlive a single test; install() clears them, and the
         * tests read them to learn the paths they expect.
         */
        val photos = ArrayList<File>()
        val videos = ArrayList<File>()
        val saved = ArrayList<File>()
        private lateinit var dir: File

        /** A gallery of [photoCount] photos (newest first) and [videoCount] videos, registered with the device. */
        fun install(photoCount: Int, videoCount: Int = 0) {
            // Each install gets a new folder, so files from an earlier install are never listed
            // again.
            dir = Files.createTempDirectory("gallery").toFile()
            photos.clear()
            videos.clear()
            saved.clear()
            repeat(photoCount) { photos += File(dir, "photo$it.jpg").apply { writeBytes(photo(it)) } }
            // The video bytes are a counting pattern rather than a playable video.
            repeat(videoCount) { videos += File(dir, "video$it.mp4").apply { writeBytes(ByteArray(9000) { i -> i.toByte() }) } }
            // Creates the provider and binds it to the "media" authority that MediaStore uris use,
            // so the app's resolver queries reach query() above.
            Robolectric.buildContentProvider(Gallery::class.java).create("media")
        }

        /** A JPEG picture of 160 x 120, a gradient of the [index]th hue, filled out to 8000 bytes by a comment after its JFIF header. */
        private fun photo(index: Int): ByteArray {
            val image = BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB)
            // The hue moves a third of a turn with each index and a little along x, and the
            // brightness rises down y, so no two photos are alike.
            for (x in 0 until 160) for (y in 0 until 120) image.setRGB(x, y, Color.HSBtoRGB(index / 3f + x / 640f, 0.6f, 0.5f + y / 360f))
            val jpeg = ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
            // Bytes 0-1 are the start-of-image marker and bytes 2-3 are the JFIF segment's marker.
            // Bytes 4-5 hold that segment's length, big-endian, counting its own two length bytes,
            // so 4 plus that length is where the next segment starts.
            val at = 4 + ((jpeg[4].toInt() and 0xFF) shl 8 or (jpeg[5].toInt() and 0xFF)) // past the start marker and the JFIF segment
            // The inserted segment adds 2 marker bytes plus length, so the result is jpeg.size + 2
            // + (8000 - jpeg.size - 2) = 8000 bytes. The encoded JPEG must be at most 7996 bytes,
            // or the padding array gets a negative size.
            val length = 8000 - jpeg.size - 2 // a segment's length counts its two length bytes, not its marker
            // Splices in a comment segment (marker FF FE, the 16-bit length, then spaces) between
            // the JFIF segment and the rest of the image.
            return jpeg.copyOf(at) + byteArrayOf(0xFF.toByte(), 0xFE.toByte(), (length shr 8).toByte(), length.toByte()) +
                ByteArray(length - 2) { ' '.code.toByte() } + jpeg.copyOfRange(at, jpeg.size)
        }
    }
}

/** Taps the [index]th item of the picker's grid (0: the first after the camera cell). */
fun MediaPickerActivity.tapItem(index: Int) {
    val grid = view<RecyclerView>(R.id.recyclerview)
    // Position 0 is the camera cell, hence index + 1. A holder exists only for a row that is laid
    // out, so an item beyond the screen makes the !! throw.
    tap(grid.findViewHolderForAdapterPosition(index + 1)!!.itemView)
}
